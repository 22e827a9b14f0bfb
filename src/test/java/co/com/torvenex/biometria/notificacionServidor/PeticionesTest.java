/*
 * Checks that one servlet instance serving two overlapping requests puts each request's own key in
 * its page. Each addParameters sleeps 400 ms, and the second request starts 150 ms after the
 * first, so both are inside the servlet at once. This is done for the enrollment and the
 * identification servlets, and each page's parameter is decrypted with the shared key.
 */
package co.com.torvenex.biometria.notificacionServidor;

import static org.junit.Assert.assertTrue;

import co.com.torvenex.biometria.icfes.Huella;
import co.com.torvenex.biometria.util.Encrypter;

import ejemplo.AplicacionEjemplo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

/**
 * Pages asked for at the same time from one servlet instance.
 */
public class PeticionesTest {

    /** The web application's addParameters, taking its time to look the data up. */
    private static void consultar() {
        try {
            // The 400 ms wait holds the first request inside addParameters while the second one
            // arrives.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            // Unchecked, so that addParameters can call this without declaring the exception.
            throw new IllegalStateException(e);
        }
    }

    public static class Enrolar extends RequestEnrollment {

        @Override
        public void addParameters(HttpServletRequest httpRequest) {
            getMessageRequest().setLlave(httpRequest.getParameter("llave"));
            consultar();
        }
    }

    public static class Identificar extends RequestIdentification {

        @Override
        public void addParameters(HttpServletRequest httpRequest) {
            // A one-byte template: only the key in the page is checked.
            getMessageRequest().setLstHuellas(Collections.singletonList(new Huella(new byte[1], httpRequest.getParameter("llave"))));
            consultar();
        }
    }

    private static String llevada(String url) {
        try (InputStream entrada = new URL(url).openStream()) {
            // Group 2 is the value of whichever of the two parameters the page carries.
            Matcher parametro = Pattern.compile("name='?(IDENTIFICACION|HUELLAS)'? value='?([^'\\s>]+)")
                    .matcher(new String(entrada.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(parametro.find());
            return Encrypter.decrypt(parametro.group(2));
        } catch (Exception e) {
            // Wrapped unchecked so it can be called inside the supplyAsync lambda.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void cadaPaginaLlevaLaLlaveDeSuPeticion() throws Exception {
        Tomcat tomcat = AplicacionEjemplo.iniciar(0);
        Context contexto = (Context) tomcat.getHost().findChild("");
        AplicacionEjemplo.agregar(contexto, "Enrolar", new Enrolar());
        AplicacionEjemplo.agregar(contexto, "Identificar", new Identificar());
        Encrypter.setSecretKeyStringForEncryption("<ENCRYPTION_KEY>");
        for (String servlet : new String[]{"Enrolar", "Identificar"}) {
            String url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/" + servlet + "?llave=";
            CompletableFuture<String> ana = CompletableFuture.supplyAsync(() -> llevada(url + "ana"));
            // The ana request runs from 0 to about 400 ms and bea from 150 ms, so the two overlap.
            Thread.sleep(150);
            assertTrue(llevada(url + "bea").contains("\"bea\""));
            // Each page must still hold its own quoted key after the overlap.
            assertTrue(ana.get().contains("\"ana\""));
        }
    }
}
