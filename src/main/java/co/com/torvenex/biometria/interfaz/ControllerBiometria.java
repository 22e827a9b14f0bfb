/*
 * Shared base for the biometric applet controllers. It holds the response object that subclasses
 * fill in, plus the dialog and two labels that subclasses wire in through the setters. It also
 * holds a blank image, loaded once at construction. Painting goes through pintarHuella, which
 * stretches an image to the label's current size; limpiarImagen reuses it with the blank image.
 * procesarImagen serializes a captured image into the response and adds a Base64 copy. The two
 * JavaScript helpers reach the hosting page through the applet's window object: one calls closeR()
 * and the other calls a named function under scope.
 */
package co.com.torvenex.biometria.interfaz;

import co.com.torvenex.biometria.IBiometria;
import co.com.torvenex.biometria.icfes.VOMessageEnrollmentResponse;
import co.com.torvenex.biometria.util.ImagenSerializada;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import netscape.javascript.JSObject;

public abstract class ControllerBiometria implements IBiometria {

    /**
     * Response sent back after a capture: subclasses set the fingerprint, key and error, and
     * procesarImagen adds the image bytes and their Base64 text.
     */
    protected VOMessageEnrollmentResponse oVOMensaje = new VOMessageEnrollmentResponse();
    private ImagenSerializada objSerializarImagen = new ImagenSerializada();
    private JLabel labelMensajes;
    private JLabel labelHuella;
    private JDialog jdialog;
    private String llave;
    /**
     * Stays null if the resource can't be read, in which case limpiarImagen paints nothing,
     * because pintarHuella skips a null image.
     */
    private BufferedImage imagenBlanco = null;

    public ControllerBiometria() {
        try {
            imagenBlanco = ImageIO.read(this.getClass().getResource("/co/com/torvenex/biometria/interfaz/resources/imagen.png"));
        } catch (IOException ex) {
            Logger.getLogger(ControllerEnrolamiento.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void finalizarVentana(Applet applet) {
        JSObject win = JSObject.getWindow(applet);
        // Evaluated in the hosting page, so the page must define a global closeR function.
        win.eval("closeR();");
    }

    protected void invocarJavascript(Applet applet, String nombreFuncionJS, String valores) {
        JSObject win = JSObject.getWindow(applet);
        // Both values are pasted into the script as raw text, so valores must already be valid
        // JavaScript; for example, nombreFuncionJS "identificar" with valores "'si'" evaluates
        // scope.identificar('si');.
        win.eval(MessageFormat.format("scope.{0}({1});", nombreFuncionJS, valores));
    }

    public void pintarHuella(final BufferedImage imagen, final JLabel label) {
        if (imagen != null && label != null) {
            // The icon reports the label's width and height instead of the image's, so drawImage
            // scales the image to fill the label at whatever size the label has when it is
            // painted.
            label.setIcon(new ImageIcon(imagen) {
                @Override
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    if (imagen != null) {
                        g.drawImage(imagen, x, y, getIconWidth(), getIconHeight(), null);
                    } else {
                        g.clipRect(x, y, getIconWidth(), getIconHeight());
                    }
                }

                @Override
                public int getIconWidth() {
                    return label.getWidth();
                }

                @Override
                public int getIconHeight() {
                    return label.getHeight();
                }
            });
        }
    }

    @Override
    public void mostrarMensajes(String mensaje) {
        // labelMensajes must be set before this is called; the dialog is optional, and when
        // present it is revalidated and repainted so the new text shows at once.
        labelMensajes.setText(mensaje);
        if (jdialog != null) {
            jdialog.revalidate();
            jdialog.repaint();
        }
    }

    @Override
    public boolean mostrarPregunta(String mensaje) {
        // A null parent centres the modal dialog on screen; closing it without choosing counts as
        // no, since only YES_OPTION returns true.
        int respuesta = JOptionPane.showConfirmDialog(null, mensaje, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (respuesta == JOptionPane.YES_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void limpiarImagen() {
        pintarHuella(imagenBlanco, labelHuella);
    }

    public void procesarImagen(BufferedImage imagen) {
        try {
            if (imagen != null) {
                oVOMensaje.setImagenSerializada(objSerializarImagen.writeObject(imagen));
                // The Base64 text is set only when serialization produced bytes, so an empty
                // result leaves any earlier Base64 value in the response.
                if (oVOMensaje.getImagenSerializada().length > 0) {
                    oVOMensaje.setImagenBase64(Base64.getEncoder().encodeToString(oVOMensaje.getImagenSerializada()));
                }
            } else {
                // A null image leaves the response unchanged and is only reported on standard
                // output.
                System.out.println("***********NO SE AÑADIO LA IMAGEN AL OBJETO DE RESPUESTA******");
            }
        } catch (IOException ex) {
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getLlave() {
        return llave;
    }

    public void setLlave(String llave) {
        this.llave = llave;
    }

    public JLabel getLabelMensajes() {
        return labelMensajes;
    }

    public void setLabelMensajes(JLabel labelMensajes) {
        this.labelMensajes = labelMensajes;
    }

    public JDialog getJdialog() {
        return jdialog;
    }

    public void setJdialog(JDialog jdialog) {
        this.jdialog = jdialog;
    }

    public JLabel getLabelHuella() {
        return labelHuella;
    }

    public void setLabelHuella(JLabel labelHuella) {
        this.labelHuella = labelHuella;
    }
}
