/*
 * Receives what the enrollment and identification classes produce: text prompts, yes/no questions
 * whose answers steer retries, preview images to paint or clear, and final results.
 */
package co.com.torvenex.biometria;

import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;

import java.awt.image.BufferedImage;

public interface IBiometria {

    void procesarEventoHuella(byte[] huella, BiometriaExcepcion ex);

    void procesarEventoIdentificacion(boolean ok, Object llave, BiometriaExcepcion ex);

    void pintarImagen(BufferedImage imagen);

    void mostrarMensajes(String texto);

    boolean mostrarPregunta(String texto);

    void limpiarImagen();
}
