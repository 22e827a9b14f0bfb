/*
 * Base for enrollment controllers. A capture event reaches procesarEventoHuella, which calls the
 * subclass's procesarHuella and then its enviarMensaje, so the response is complete before it is
 * sent. A captured image is painted into the fingerprint label and also stored in the response;
 * identification events throw.
 */
package co.com.torvenex.biometria.interfaz;

import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;

import java.awt.image.BufferedImage;

public abstract class ControllerEnrolamiento extends ControllerBiometria {

    @Override
    public void procesarEventoHuella(byte[] huella, BiometriaExcepcion ex) {
        // An event with neither a fingerprint nor an error is ignored and nothing is sent.
        if (huella != null || ex != null) {
            procesarHuella(huella, ex);
            System.out.println("Se añadio huella");
            enviarMensaje();
            System.out.println("Se envio mensaje");
        }
    }

    @Override
    public void pintarImagen(BufferedImage imagen) {
        pintarHuella(imagen, getLabelHuella());
        System.out.println("Se añadio imagen");
        // Painting happens before serialization, so the image shows even if storing it fails.
        procesarImagen(imagen);
    }

    public abstract void enviarMensaje();

    @Override
    public void procesarEventoIdentificacion(boolean matchOk, Object llave, BiometriaExcepcion ex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public abstract void procesarHuella(byte[] huella, BiometriaExcepcion ex);
}
