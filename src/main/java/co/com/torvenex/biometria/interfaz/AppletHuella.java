/*
 * Base of the applets that show the fingerprint and messages inside the page rather than in a
 * dialog. init builds both labels on the event thread and only then calls initController, so the
 * subclass's controller always finds the labels created. A failure while building is printed and
 * the applet is left without a controller.
 */
package co.com.torvenex.biometria.interfaz;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Applet embebido en la pagina: la imagen de la huella y los mensajes van en sus propias etiquetas.
 */
public abstract class AppletHuella extends JApplet {

    JLabel jLabelHuella;
    JLabel jLabelMensajes;

    @Override
    public void init() {
        try {
            // invokeAndWait makes init return only after the labels and the controller exist.
            EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    jLabelHuella = new JLabel();
                    // A single space, not an empty text, so the message label keeps its height
                    // before the first message.
                    jLabelMensajes = new JLabel(" ", SwingConstants.CENTER);
                    getContentPane().add(jLabelHuella, BorderLayout.CENTER);
                    getContentPane().add(jLabelMensajes, BorderLayout.SOUTH);
                    validate();
                    initController();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected abstract void initController();
}
