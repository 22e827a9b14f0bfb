package co.com.torvenex.biometria.interfaz;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Ventana de los applets de captura y verificacion: la imagen de la huella y los mensajes.
 */
public class JDialogHuella extends JDialog {

    JLabel jLabelHuella;
    JLabel jLabelMensajes;

    /**
     * The applets show the dialog in init(), before they create their controller, so it never
     * blocks: it is modeless whatever modal says.
     */
    public JDialogHuella(Frame parent, boolean modal) {
        super(parent, false);
        setTitle("Huella");
        jLabelHuella = new JLabel();
        jLabelHuella.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jLabelMensajes = new JLabel(" ", SwingConstants.CENTER);
        jLabelMensajes.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(jLabelHuella, BorderLayout.CENTER);
        getContentPane().add(jLabelMensajes, BorderLayout.SOUTH);
    }
}
