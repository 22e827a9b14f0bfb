/*
 * Stand-in for the web browser with its Java Plug-in, a host program that can't be had here: it
 * reads a page (http: or file:), takes its APPLET tag and runs that applet from the classpath in a
 * window of the tag's size. The page's JavaScript window is the JSObject stand-in of stubs/.
 */
package navegador;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * Reads the page, takes its first APPLET tag and PARAM names (lower-cased), creates the applet
 * class from the classpath and shows it in a window of the tag's width and height; init and start
 * run on a thread of their own, and isActive only turns true once start returns.
 */
public class Navegador implements AppletStub {

    private static final Pattern ATRIBUTO = Pattern.compile("([\\w-]+)\\s*=\\s*('[^']*'|\"[^\"]*\"|[^\\s>]+)");
    private final URL pagina;
    private final URL codebase;
    private final Map<String, String> parametros;
    private volatile boolean activo;

    private Navegador(URL pagina, URL codebase, Map<String, String> parametros) {
        this.pagina = pagina;
        this.codebase = codebase;
        this.parametros = parametros;
    }

    public static void main(String[] args) throws Exception {
        abrir(new URL(args[0]));
    }

    /**
     * Opens the page in a window and starts its applet from a thread of its own.
     */
    public static Applet abrir(URL pagina) throws Exception {
        String html;
        try (InputStream entrada = pagina.openStream()) {
            html = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher etiqueta = Pattern.compile("(?is)<applet(.*?)>(.*?)</applet>").matcher(html);
        if (!etiqueta.find()) {
            throw new IOException("La pagina no tiene APPLET: " + pagina);
        }
        Map<String, String> atributos = atributos(etiqueta.group(1));
        Map<String, String> parametros = new HashMap<>();
        Matcher param = Pattern.compile("(?is)<param(.*?)>").matcher(etiqueta.group(2));
        while (param.find()) {
            Map<String, String> atributosParam = atributos(param.group(1));
            parametros.put(atributosParam.get("name").toLowerCase(), atributosParam.get("value"));
        }
        String codebase = atributos.getOrDefault("codebase", ".");
        Navegador navegador = new Navegador(pagina, new URL(pagina, codebase.endsWith("/") ? codebase : codebase + "/"), parametros);

        final Applet applet = (Applet) Class.forName(atributos.get("code").replaceFirst("\\.class$", ""))
                .getDeclaredConstructor().newInstance();
        applet.setStub(navegador);
        JFrame ventana = new JFrame(pagina.toString());
        ventana.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        ventana.getContentPane().setPreferredSize(new Dimension(
                Integer.parseInt(atributos.get("width")), Integer.parseInt(atributos.get("height"))));
        ventana.getContentPane().add(applet);
        ventana.pack();
        ventana.setVisible(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                applet.init();
                applet.validate();
                applet.start();
                navegador.activo = true;
            }
        }, "Applet").start();
        return applet;
    }

    private static Map<String, String> atributos(String etiqueta) {
        Map<String, String> atributos = new HashMap<>();
        Matcher atributo = ATRIBUTO.matcher(etiqueta);
        while (atributo.find()) {
            String valor = atributo.group(2);
            if (valor.startsWith("'") || valor.startsWith("\"")) {
                valor = valor.substring(1, valor.length() - 1);
            }
            atributos.put(atributo.group(1).toLowerCase(), valor);
        }
        return atributos;
    }

    @Override
    public boolean isActive() {
        return activo;
    }

    @Override
    public URL getDocumentBase() {
        return pagina;
    }

    @Override
    public URL getCodeBase() {
        return codebase;
    }

    @Override
    public String getParameter(String nombre) {
        return parametros.get(nombre.toLowerCase());
    }

    @Override
    public AppletContext getAppletContext() {
        // Gives null, where a browser's plug-in hands the applet a working context.
        return null;
    }

    @Override
    public void appletResize(int ancho, int alto) {
    }
}
