/*
 * Adds a Rechazar servlet to the example application's root context and posts Java-serialized
 * messages to it directly, without any applet. Rechazar always fails an enrollment and records
 * each match message it accepts. One test expects a match response whose key is a java.awt.Point
 * to get HTTP 500 without reaching match. The other expects the exception thrown by enrolar to
 * come back in a serialized VOMessageResponseOperation with no message.
 */
package co.com.torvenex.biometria.notificacionServidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.com.torvenex.biometria.icfes.VOMessageEnrollmentResponse;
import co.com.torvenex.biometria.icfes.VOMessageMatchResponse;
import co.com.torvenex.biometria.icfes.VOMessageResponseOperation;
import co.com.torvenex.biometria.util.ImagenSerializada;

import ejemplo.AplicacionEjemplo;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.BeforeClass;
import org.junit.Test;

public class NotificarEventoTest {

    /**
     * Static, so the tests can read what the servlet instance created in iniciar has recorded.
     */
    private static final List<Object> recibidos = Collections.synchronizedList(new ArrayList<>());
    private static String url;

    public static class Rechazar extends NotificarEvento {

        @Override
        public String enrolar(VOMessageEnrollmentResponse mensaje) throws Exception {
            throw new Exception("Llave repetida");
        }

        @Override
        public String match(VOMessageMatchResponse mensaje) {
            recibidos.add(mensaje);
            return "Verificada";
        }
    }

    @BeforeClass
    public static void iniciar() throws Exception {
        Tomcat tomcat = AplicacionEjemplo.iniciar(0);
        // The root context that iniciar created, found by its empty path.
        Context contexto = (Context) tomcat.getHost().findChild("");
        AplicacionEjemplo.agregar(contexto, "Rechazar", new Rechazar());
        url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/Rechazar";
    }

    private static HttpURLConnection enviar(Object mensaje) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body makes HttpURLConnection send the request as a POST.
        conexion.setDoOutput(true);
        // The stream is closed before the response is read, so the serialized object is complete
        // when it is sent.
        try (ObjectOutputStream salida = new ObjectOutputStream(conexion.getOutputStream())) {
            salida.writeObject(mensaje);
        }
        return conexion;
    }

    @Test
    public void rechazaUnaClaseNoPermitida() throws Exception {
        VOMessageMatchResponse mensaje = new VOMessageMatchResponse();
        mensaje.setMatchOK(true);
        // A Point as key; the test requires this message to be refused.
        mensaje.setLlave(new Point(1, 2));
        assertEquals(500, enviar(mensaje).getResponseCode());
        assertTrue(recibidos.isEmpty());
    }

    @Test
    public void laExcepcionDeEnrolarVuelveEnLaRespuesta() throws Exception {
        VOMessageEnrollmentResponse mensaje = new VOMessageEnrollmentResponse();
        // A 2 by 2 gray PNG gives the enrollment message an image.
        mensaje.setImagenSerializada(new ImagenSerializada().writeObject(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY)));
        try (ObjectInputStream entrada = new ObjectInputStream(enviar(mensaje).getInputStream())) {
            VOMessageResponseOperation respuesta = (VOMessageResponseOperation) entrada.readObject();
            // A failed enrollment comes back with no message text, only the exception.
            assertNull(respuesta.getMensaje());
            assertEquals("Llave repetida", respuesta.getEx().getMessage());
        }
    }
}
