/*
 * Drives Enrolamiento and Identificacion through an IBiometria listener that collects their
 * messages and final result. The scanner images come from the system property ftr.huellas, a
 * comma-separated list of image files that the tests use one per scan in order. Each helper sets
 * that property, builds the capture object, waits up to 20 seconds for the outcome and disposes of
 * it. Results are compared as lists: [template, exception] for enrollment and [matched, key,
 * exception] for identification.
 */
package co.com.torvenex.biometria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;
import co.com.torvenex.biometria.icfes.Huella;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

public class CapturaTest {

    private static final String HUELLA1 = "src/example/huellas/huella1.png";
    private static final String HUELLA2 = "src/example/huellas/huella2.png";

    /** The caller of the library: keeps what the capture classes tell it. */
    private static class Oyente implements IBiometria {

        /**
         * Callbacks may come from another thread, so messages go into a synchronized list and the
         * outcome goes through a future.
         */
        final List<String> mensajes = Collections.synchronizedList(new ArrayList<>());
        /**
         * A CompletableFuture completes only once, so only the first outcome reported is kept.
         */
        final CompletableFuture<List<Object>> resultado = new CompletableFuture<>();
        boolean reintentar;

        @Override
        public void procesarEventoHuella(byte[] huella, BiometriaExcepcion ex) {
            // Arrays.asList allows null entries, so a missing template or exception is kept in its
            // place in the list.
            resultado.complete(Arrays.asList(huella, ex));
        }

        @Override
        public void procesarEventoIdentificacion(boolean ok, Object llave, BiometriaExcepcion ex) {
            resultado.complete(Arrays.asList(ok, llave, ex));
        }

        @Override
        public void pintarImagen(BufferedImage imagen) {
        }

        @Override
        public void mostrarMensajes(String texto) {
            mensajes.add(texto);
        }

        @Override
        public boolean mostrarPregunta(String texto) {
            mensajes.add(texto);
            // Answers yes at most once and then no, so a second unmatched scan ends the
            // identification.
            boolean si = reintentar;
            reintentar = false;
            return si;
        }

        @Override
        public void limpiarImagen() {
        }

        List<Object> esperar() throws Exception {
            // A TimeoutException fails the test when no outcome is reported within 20 seconds.
            return resultado.get(20, TimeUnit.SECONDS);
        }
    }

    private static List<Object> enrolamiento(Oyente oyente, String huellas) throws Exception {
        // Set before construction, because building the capture object is enough to start
        // scanning, as the wait right after it shows.
        System.setProperty("ftr.huellas", huellas);
        Enrolamiento enrolamiento = new Enrolamiento(oyente);
        List<Object> resultado = oyente.esperar();
        enrolamiento.dispose();
        return resultado;
    }

    private static byte[] enrolar(Oyente oyente, String huellas) throws Exception {
        List<Object> resultado = enrolamiento(oyente, huellas);
        // A successful enrollment reports no exception.
        assertNull(resultado.get(1));
        return (byte[]) resultado.get(0);
    }

    @Test
    public void enrolaUnaHuella() throws Exception {
        assertNotNull(enrolar(new Oyente(), HUELLA1));
    }

    @Test
    public void unaHuellaDeBajaCalidadVuelveAEmpezar() throws Exception {
        File blanca = File.createTempFile("blanca", ".png");
        // A blank 50 by 50 gray image, which the enrollment treats as low quality.
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_BYTE_GRAY), "png", blanca);
        Oyente oyente = new Oyente();
        byte[] huella = enrolar(oyente, blanca + "," + HUELLA1);
        assertTrue(oyente.mensajes.contains("Huella de baja calidad "));
        // After the low-quality scan the enrollment starts again, so the result equals a plain
        // enrollment of HUELLA1 alone.
        assertArrayEquals(enrolar(new Oyente(), HUELLA1), huella);
    }

    private static List<Object> identificar(Oyente oyente, String huella, Huella... huellas) throws Exception {
        System.setProperty("ftr.huellas", huella);
        Identificacion identificacion = new Identificacion(oyente, Arrays.asList(huellas));
        List<Object> resultado = oyente.esperar();
        identificacion.dispose();
        return resultado;
    }

    @Test
    public void identificaLaLlaveDeLaHuella() throws Exception {
        Huella ana = new Huella(enrolar(new Oyente(), HUELLA1), "ana");
        Huella bea = new Huella(enrolar(new Oyente(), HUELLA2), "bea");
        // HUELLA2 matches the second candidate, so the key reported is "bea".
        assertEquals(Arrays.asList(true, "bea", null), identificar(new Oyente(), HUELLA2, ana, bea));
    }

    @Test
    public void sinCoincidenciaPreguntaYVuelveAIntentarSoloSiSeLeDiceQueSi() throws Exception {
        Huella ana = new Huella(enrolar(new Oyente(), HUELLA1), "ana");
        Oyente oyente = new Oyente();
        // Without a retry the result is [false, null, null] after the question has been asked.
        assertEquals(Arrays.asList(false, null, null), identificar(oyente, HUELLA2, ana));
        assertTrue(oyente.mensajes.contains("Huella no identificada. Quiere volverlo a intentar?"));
        oyente = new Oyente();
        oyente.reintentar = true;
        // The first scan, HUELLA2, does not match; the yes answer makes it scan HUELLA1, which
        // matches ana.
        assertEquals(Arrays.asList(true, "ana", null), identificar(oyente, HUELLA2 + "," + HUELLA1, ana));
    }

    @Test
    public void sinHuellaQueEscanearSeInformaElError() throws Exception {
        List<Object> resultado = enrolamiento(new Oyente(), "no-existe.png");
        assertNull(resultado.get(0));
        // Enrollment reports a null template and an exception whose message wraps the scanner
        // error.
        assertEquals("No se puede enrolar -- Código de Error: No hay huella que escanear (ftr.huellas)", ((Exception) resultado.get(1)).getMessage());

        resultado = identificar(new Oyente(), "no-existe.png");
        // Identification with no candidates and no image reports false, no key, and its own
        // wording of the same error.
        assertEquals(Arrays.asList(false, null), resultado.subList(0, 2));
        assertEquals("Ocurrio un error al validar la huella. Cod Error No hay huella que escanear (ftr.huellas)", ((Exception) resultado.get(2)).getMessage());
    }
}
