/*
 * Enrollment controller for the applet variant that holds its own labels and reports to the
 * hosting page instead of a servlet. The constructor wires the labels and installs the key, and
 * init checks the key parameter and creates the Enrolamiento. After a capture, procesarHuella
 * stores the raw fingerprint, a Base64 copy, the key parameter as given and any error.
 * enviarMensaje passes the whole response as JSON to the page function named by that key, then
 * releases the capture and destroys the applet.
 */
package co.com.torvenex.biometria.interfaz;

import co.com.torvenex.biometria.Enrolamiento;
import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;
import co.com.torvenex.biometria.icfes.VOParametros;
import co.com.torvenex.biometria.util.Encrypter;

import com.google.gson.Gson;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ControllerCapturarHuella2 extends ControllerEnrolamiento {

    private CapturaHuella2 applet;
    private String key = "<ENCRYPTION_KEY>";
    private Enrolamiento biometriaObj;

    protected ControllerCapturarHuella2(CapturaHuella2 applet) {
        try {
            this.applet = applet;
            Encrypter.setSecretKeyStringForEncryption(key);
            super.setLabelMensajes(applet.jLabelMensajes);
            super.setLabelHuella(applet.jLabelHuella);
            super.setLlave(applet.getParameter(VOParametros.LLAVE));
            init();
        } catch (Exception ex) {
            Logger.getLogger(ControllerCapturarHuella2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void init() throws Exception {
        if (applet.getParameter(VOParametros.LLAVE) == null) {
            JOptionPane.showMessageDialog(null,
                    "El parámetro llave no  viene relacionado en la Petición");
            throw new Exception("El parámetro llave no  viene relacionado en la Petición");
        }
        super.setLlave(applet.getParameter(VOParametros.LLAVE));
        biometriaObj = new Enrolamiento(this);
    }

    @Override
    public void procesarHuella(byte[] huella, BiometriaExcepcion ex) {
        oVOMensaje.setHuella(huella);
        // A null or empty fingerprint leaves the Base64 field unset.
        if (huella != null && huella.length > 0) {
            oVOMensaje.setHuellaBase64(Base64.getEncoder().encodeToString(huella));
        }
        // The key parameter is stored as given, with no decryption, and later also serves as the
        // JavaScript function name.
        oVOMensaje.setLlave(super.getLlave());
        oVOMensaje.setEx(ex);
    }

    @Override
    public void enviarMensaje() {
        if (oVOMensaje.getEx() == null) {
            applet.jLabelMensajes.setForeground(new Color(51, 153, 0));
            applet.jLabelMensajes.setText("Huella Capturada");
        } else {
            JOptionPane.showMessageDialog(null, MessageFormat.format("Ocurrio un error: {0}", oVOMensaje.getEx().getMessage()));
        }

        try {
            // The JSON text is also a JavaScript object literal, so a key of "alCapturar" makes
            // the page run scope.alCapturar({...}); with the response as an object argument.
            invocarJavascript(applet, (String) oVOMensaje.getLlave(), new Gson().toJson(oVOMensaje));
        } finally {
            // Runs even if the script call throws; this variant does not call closeR(), so the
            // page window stays open.
            biometriaObj.dispose();
            applet.destroy();
        }
    }

}
