/*
 * Verification controller for the applet variant that holds its own labels and reports to the
 * hosting page. init reads the HUELLAS parameter as a JSON string holding one Base64 fingerprint
 * and builds an Identificacion over a one-element list. When identification ends, the result is
 * shown in the label and passed to the page function identificar as 'si' or 'no'. The capture and
 * the applet are then released.
 */
package co.com.torvenex.biometria.interfaz;

import co.com.torvenex.biometria.Identificacion;
import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;
import co.com.torvenex.biometria.icfes.Huella;
import co.com.torvenex.biometria.icfes.VOParametros;

import com.google.gson.Gson;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ControllerVerificarHuella2 extends ControllerIdentificacion {

    private VerificarHuella2 applet;
    private Identificacion biometriaObj;

    protected ControllerVerificarHuella2(VerificarHuella2 applet) {
        try {
            this.applet = applet;
            super.setLabelMensajes(applet.jLabelMensajes);
            super.setLabelHuella(applet.jLabelHuella);
            init();
        } catch (Exception ex) {
            Logger.getLogger(ControllerVerificarHuella2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void init() throws Exception {
        String parametro = applet.getParameter(VOParametros.HUELLAS);
        if (parametro == null) {
            JOptionPane.showMessageDialog(null, "No existe el parámetro esperado : HUELLAS");
            throw new Exception("No existe el parámetro esperado: HUELLAS");
        }
        // The parameter is a plain, unencrypted JSON string literal; for example, "\"AAEC\""
        // parses to AAEC, which decodes to the three bytes 0, 1 and 2.
        String huella = new Gson().fromJson(parametro, String.class);
        List<Huella> lstHuellas = new ArrayList<>();
        lstHuellas.add(new Huella(Base64.getDecoder().decode(huella), -1));
        biometriaObj = new Identificacion(this, lstHuellas);
    }

    @Override
    public void procesarEventoIdentificacion(boolean matchOK, Object llave, BiometriaExcepcion ex) {
        try {
            if (matchOK) {
                applet.jLabelMensajes.setForeground(new Color(51, 153, 0));
                applet.jLabelMensajes.setText("Huella Identificada");
            } else {
                applet.jLabelMensajes.setForeground(Color.RED);
                applet.jLabelMensajes.setText("Huella NO Identificada");
            }
            // The quotes are part of the argument text, so the page runs scope.identificar('si');
            // or scope.identificar('no'); with a string argument.
            invocarJavascript(applet, "identificar", matchOK ? "'si'" : "'no'");
        } finally {
            // Runs even if the script call throws; this variant does not call closeR(), so the
            // page window stays open.
            biometriaObj.dispose();
            applet.destroy();
        }
    }
}
