/*
 * Starts the example application on a free port and exercises the applets twice: by reading the
 * pages the servlets return and by opening pages with Navegador. Completion is detected in
 * standard output, where Consola waits for the printed JavaScript calls, and message boxes are
 * answered by finding the showing JOptionPane. All tests share one server and therefore the same
 * HUELLAS map, so each test enrolls what it later verifies.
 */
package co.com.torvenex.biometria.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.com.torvenex.biometria.icfes.VOMessageMatchRequest;
import co.com.torvenex.biometria.util.Encrypter;

import com.google.gson.Gson;

import ejemplo.AplicacionEjemplo;

import java.applet.Applet;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import navegador.Navegador;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applets in the browser stand-in, against the example web application.
 */
public class AppletsTest {

    private static String servidor;

    @BeforeClass
    public static void iniciar() throws Exception {
        // Port 0 gives a free port; the key is set once for the JVM, so the servlets and this test
        // encrypt and decrypt with the same key.
        servidor = "http://localhost:" + AplicacionEjemplo.iniciar(0).getConnector().getLocalPort();
        Encrypter.setSecretKeyStringForEncryption("<ENCRYPTION_KEY>");
    }

    private static String leer(String url) throws Exception {
        try (InputStream entrada = new URL(url).openStream()) {
            return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String parametro(String pagina, String nombre) {
        // Accepts the name and value with or without single quotes; the value ends at a quote,
        // whitespace or '>', so "name=IDENTIFICACION value=abc>" gives "abc".
        Matcher parametro = Pattern.compile("name='?" + nombre + "'? value='?([^'\\s>]+)").matcher(pagina);
        // The assertion message names the parameter that was not found.
        assertTrue(nombre, parametro.find());
        return parametro.group(1);
    }

    /**
     * Opens the page in the browser stand-in, the reader scanning the image.
     */
    private static Applet abrir(String url, String huella) throws Exception {
        // Set before the page is opened, because the applet scans the file that this property
        // names.
        System.setProperty("ftr.huellas", "src/example/huellas/" + huella);
        return Navegador.abrir(new URL(url));
    }

    private static String pagina(String archivo) {
        // Static pages are opened as file URIs.
        return new File("src/example/paginas/" + archivo).toURI().toString();
    }

    @Test
    public void enrolaYElServidorResponde() throws Exception {
        String pagina = leer(servidor + "/RequestEnrollment?llave=ana");
        assertTrue(pagina.contains("CODE=" + CapturaHuella.class.getName() + ".class"));
        assertTrue(pagina.contains("value=BiometriaUnit.jar"));
        // The IDENTIFICACION parameter decrypts to the request's key as JSON.
        assertEquals("{\"llave\":\"ana\"}", Encrypter.decrypt(parametro(pagina, "IDENTIFICACION")));

        CapturaHuella applet = (CapturaHuella) abrir(servidor + "/RequestEnrollment?llave=ana", "huella1.png");
        // The applet prints closeR() when it has finished; only after that is the dialog's final
        // text checked.
        Consola.esperar("JavaScript: closeR();");
        assertEquals("Huella de ana enrolada, imagen de 200x250", applet.getJdialog().jLabelMensajes.getText());
    }

    @Test
    public void verificaUnaHuellaEnrolada() throws Exception {
        // Enrolls bea first, so the identification page holds her template whatever order the
        // tests run in.
        abrir(servidor + "/RequestEnrollment?llave=bea", "huella2.png");
        Consola.esperar("JavaScript: closeR();");
        String pagina = leer(servidor + "/RequestIdentification");
        assertTrue(pagina.contains("CODE=" + VerificarHuella.class.getName() + ".class"));
        // The HUELLAS parameter decrypts to the JSON of a VOMessageMatchRequest.
        VOMessageMatchRequest huellas = new Gson().fromJson(Encrypter.decrypt(parametro(pagina, "HUELLAS")), VOMessageMatchRequest.class);
        assertTrue(huellas.getLstHuellas().stream().anyMatch(huella -> "bea".equals(huella.getLlave())));

        VerificarHuella applet = (VerificarHuella) abrir(servidor + "/RequestIdentification", "huella2.png");
        Consola.esperar("JavaScript: closeR();");
        assertEquals("Huella de bea verificada", applet.getJdialog().jLabelMensajes.getText());
    }

    @Test
    public void enrolaEnLaPagina() throws Exception {
        CapturaHuella2 applet = (CapturaHuella2) abrir(pagina("enrolar.html"), "huella1.png");
        // esperar returns the whole printed line, so the JSON passed to recibirHuella can be
        // inspected.
        String script = Consola.esperar("JavaScript: scope.recibirHuella({");
        assertTrue(script.contains("\"huellaBase64\":\"") && script.contains("\"imagenBase64\":\""));
        assertEquals("Huella Capturada", applet.jLabelMensajes.getText());
        assertTrue(applet.jLabelHuella.getIcon() != null);
    }

    @Test
    public void verificaEnLaPagina() throws Exception {
        abrir(pagina("verificar.html"), "huella1.png");
        Consola.esperar("JavaScript: scope.identificar('si');");
    }

    /**
     * Waits for the message or question box that shows mensaje and answers it.
     */
    private static void responder(String mensaje, int respuesta) throws Exception {
        JOptionPane dialogo = null;
        // Polls every 100 ms, up to 200 times or about 20 seconds, for a showing JDialog whose
        // first content component is a JOptionPane.
        for (int i = 0; i < 200 && dialogo == null; i++) {
            Thread.sleep(100);
            for (Window ventana : Window.getWindows()) {
                if (ventana.isShowing() && ventana instanceof JDialog && ((JDialog) ventana).getContentPane().getComponent(0) instanceof JOptionPane) {
                    dialogo = (JOptionPane) ((JDialog) ventana).getContentPane().getComponent(0);
                }
            }
        }
        assertEquals(mensaje, dialogo.getMessage());
        final JOptionPane abierto = dialogo;
        // Setting the value on the event thread answers the box as a click on that option would.
        SwingUtilities.invokeAndWait(() -> abierto.setValue(respuesta));
    }

    @Test
    public void otraHuellaEnLaPaginaPreguntaYVuelveAIntentarSoloSiSeLeDiceQueSi() throws Exception {
        abrir(pagina("verificar.html"), "huella2.png");
        // The first no-match question is answered yes, so the applet scans again; the second,
        // answered no, ends with identificar('no').
        responder("Huella no identificada. Quiere volverlo a intentar?", JOptionPane.YES_OPTION);
        responder("Huella no identificada. Quiere volverlo a intentar?", JOptionPane.NO_OPTION);
        Consola.esperar("JavaScript: scope.identificar('no');");
    }

    @Test
    public void losErroresDeEnrolarSeMuestranYSeEnvian() throws Exception {
        abrir(pagina("enrolar.html"), "no-existe.png");
        // The enrollment error is first shown in a box and then passed to the page as JSON, with
        // the exception's detailMessage included.
        responder("Ocurrio un error: No se puede enrolar -- Código de Error: No hay huella que escanear (ftr.huellas)", JOptionPane.OK_OPTION);
        assertTrue(Consola.esperar("JavaScript: scope.recibirHuella({").contains("\"ex\":{\"detailMessage\":\"No se puede enrolar"));

        File pagina = File.createTempFile("enrolar", ".html");
        // An applet page whose IDENTIFICACION value was never encrypted, so reading the parameter
        // fails in Base64 decoding.
        Files.writeString(pagina.toPath(), "<APPLET codebase=" + servidor + "/recursos CODE=" + CapturaHuella.class.getName()
                + ".class WIDTH=0 HEIGHT=0><param name=IDENTIFICACION value=nocifrada></APPLET>");
        abrir(pagina.toURI().toString(), "huella1.png");
        responder("Ocurrio un error: Last unit does not have enough valid bits", JOptionPane.OK_OPTION);
        // The same decoding error appears in a second box before the applet closes.
        responder("Last unit does not have enough valid bits", JOptionPane.OK_OPTION);
        Consola.esperar("JavaScript: closeR();");
    }
}
