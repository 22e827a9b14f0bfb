/*
 * Runs an embedded Tomcat that serves three servlets, for enrolling, for identifying and for
 * receiving the capture results, each mapped at "/" plus its name. The shared HUELLAS map links
 * them: Notificar.enrolar stores each enrolled template under its key, and Identificar copies
 * every stored pair into the next identification page. Enrolar only takes the llave query
 * parameter, so a fingerprint is stored only once its result has reached NotificarEvento. Calling
 * iniciar with port 0 makes Tomcat pick a free port, which is what the tests do.
 */
package ejemplo;

import co.com.torvenex.biometria.icfes.Huella;
import co.com.torvenex.biometria.icfes.VOMessageEnrollmentResponse;
import co.com.torvenex.biometria.icfes.VOMessageMatchResponse;
import co.com.torvenex.biometria.notificacionServidor.NotificarEvento;
import co.com.torvenex.biometria.notificacionServidor.RequestEnrollment;
import co.com.torvenex.biometria.notificacionServidor.RequestIdentification;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * Aplicacion web de ejemplo que usa la libreria: Tomcat embebido en localhost con los tres
 * servlets; las huellas enroladas se guardan en memoria. Puerto: propiedad puerto (8080).
 */
public class AplicacionEjemplo {

    /**
     * Keyed by the llave the result message carries; enrolling the same key again replaces its
     * template but keeps its first place in the insertion order. Iteration over the synchronized
     * wrapper is not atomic, so readers lock the map themselves.
     */
    static final Map<Object, byte[]> HUELLAS = Collections.synchronizedMap(new LinkedHashMap<>());

    public static void main(String[] args) throws Exception {
        // await blocks the main thread until the server is shut down.
        iniciar(Integer.getInteger("puerto", 8080)).getServer().await();
    }

    public static Tomcat iniciar(int puerto) throws Exception {
        Tomcat tomcat = new Tomcat();
        // A new temporary base directory for each start, so several servers in one JVM, as the
        // tests start them, do not share one.
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        tomcat.setHostname("localhost");
        tomcat.setPort(puerto);
        // Binds the connector to the loopback address only, so the server is not reachable from
        // other hosts.
        tomcat.getConnector().setProperty("address", "localhost");
        // Root context with no document base: it serves only the servlets added to it.
        Context contexto = tomcat.addContext("", null);
        agregar(contexto, "RequestEnrollment", new Enrolar());
        agregar(contexto, "RequestIdentification", new Identificar());
        agregar(contexto, "NotificarEvento", new Notificar());
        tomcat.start();
        // getLocalPort reports the port actually bound, which differs from the one asked for when
        // that was 0.
        System.out.println("Ejemplo en http://localhost:" + tomcat.getConnector().getLocalPort() + "/");
        return tomcat;
    }

    /**
     * Also used by the tests to add servlets to an already started context.
     */
    public static void agregar(Context contexto, String nombre, HttpServlet servlet) {
        Tomcat.addServlet(contexto, nombre, servlet);
        contexto.addServletMappingDecoded("/" + nombre, nombre);
    }

    public static class Enrolar extends RequestEnrollment {

        @Override
        public void addParameters(HttpServletRequest httpRequest) {
            // The page carries this key; it is null when the request has no llave parameter.
            getMessageRequest().setLlave(httpRequest.getParameter("llave"));
        }
    }

    public static class Identificar extends RequestIdentification {

        @Override
        public void addParameters(HttpServletRequest httpRequest) {
            List<Huella> huellas = new ArrayList<>();
            // Locking the map while copying gives a snapshot, so an enrollment that arrives
            // meanwhile cannot break the iteration.
            synchronized (HUELLAS) {
                for (Map.Entry<Object, byte[]> huella : HUELLAS.entrySet()) {
                    huellas.add(new Huella(huella.getValue(), huella.getKey()));
                }
            }
            getMessageRequest().setLstHuellas(huellas);
        }
    }

    public static class Notificar extends NotificarEvento {

        @Override
        public String enrolar(VOMessageEnrollmentResponse mensaje) throws Exception {
            // Rethrowing before the put keeps a failed enrollment out of HUELLAS.
            if (mensaje.getEx() != null) {
                throw mensaje.getEx();
            }
            HUELLAS.put(mensaje.getLlave(), mensaje.getHuella());
            // The tests expect this text in the applet's dialog, for example "Huella de ana
            // enrolada, imagen de 200x250".
            return "Huella de " + mensaje.getLlave() + " enrolada, imagen de "
                    + mensaje.getImagen().getWidth() + "x" + mensaje.getImagen().getHeight();
        }

        @Override
        public String match(VOMessageMatchResponse mensaje) {
            return mensaje.isMatchOK() ? "Huella de " + mensaje.getLlave() + " verificada" : "Huella no reconocida";
        }
    }
}
