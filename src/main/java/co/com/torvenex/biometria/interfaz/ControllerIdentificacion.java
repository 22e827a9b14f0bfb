/*
 * Base for identification controllers: images are painted into the fingerprint label but not
 * stored in the response, and capture events throw, leaving subclasses to handle the
 * identification result.
 */
package co.com.torvenex.biometria.interfaz;

import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;

import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ControllerIdentificacion extends ControllerBiometria {

    public void procesarHuella(byte[] huella, BiometriaExcepcion ex) {
        try {
            // Only records the values in the shared response; nothing is sent from here.
            oVOMensaje.setHuella(huella);
            oVOMensaje.setEx(ex);
        } catch (Exception ex1) {
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex1);
        }
    }

    @Override
    public void procesarEventoHuella(byte[] huella, BiometriaExcepcion ex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void pintarImagen(BufferedImage imagen) {
        pintarHuella(imagen, getLabelHuella());
    }
}
