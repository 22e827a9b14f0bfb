/*
 * Verification controller for the dialog-based applet. The constructor wires the dialog and
 * labels, then init decrypts the HUELLAS parameter, parses it as a VOMessageMatchRequest and
 * builds an Identificacion from its fingerprint list. When identification finishes, the result is
 * shown and a VOMessageMatchResponse is POSTed as a serialized Java object to NotificarEvento
 * beside the code base. The reply is read through a class allowlist and its message or error is
 * shown. In every case the capture is then released, the dialog closed, the applet destroyed and
 * closeR() called on the page.
 */
package co.com.torvenex.biometria.interfaz;

import co.com.torvenex.biometria.Identificacion;
import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;
import co.com.torvenex.biometria.icfes.VOMessageMatchRequest;
import co.com.torvenex.biometria.icfes.VOMessageMatchResponse;
import co.com.torvenex.biometria.icfes.VOMessageResponseOperation;
import co.com.torvenex.biometria.icfes.VOParametros;
import co.com.torvenex.biometria.util.Encrypter;

import com.google.gson.Gson;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ControllerVerificarHuella extends ControllerIdentificacion {

    private VerificarHuella applet;
    private String key = "<ENCRYPTION_KEY>";
    private Identificacion biometriaObj;
    /**
     * Parsed HUELLAS request; only its fingerprint list is used, to build biometriaObj.
     */
    private VOMessageMatchRequest messageRequest;

    protected ControllerVerificarHuella(VerificarHuella applet) {
        try {
            this.applet = applet;
            // Wired before init so the labels and dialog are set even when the parameter is
            // missing or cannot be parsed.
            super.setJdialog(applet.getJdialog());
            super.setLabelMensajes(applet.getJdialog().jLabelMensajes);
            super.setLabelHuella(applet.getJdialog().jLabelHuella);
            init();

        } catch (Exception ex) {
            Logger.getLogger(ControllerVerificarHuella.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void init() throws Exception {
        String parametro = applet.getParameter(VOParametros.HUELLAS);
        if (parametro == null) {
            JOptionPane.showMessageDialog(null, "No existe el parámetro esperado : HUELLAS");
            throw new Exception("No existe el parámetro esperado: HUELLAS");
        }
        // The key must be installed before decrypt; the parameter is expected to be encrypted JSON
        // of a VOMessageMatchRequest.
        Encrypter.setSecretKeyStringForEncryption(key);
        parametro = Encrypter.decrypt(parametro);
        messageRequest = new Gson().fromJson(parametro, VOMessageMatchRequest.class);
        biometriaObj = new Identificacion(this, messageRequest.getLstHuellas());
    }

    @Override
    public void procesarEventoIdentificacion(boolean matchOK, Object llave, BiometriaExcepcion ex) {
        try {
            if (matchOK) {
                applet.getJdialog().jLabelMensajes.setForeground(new Color(51, 153, 0));
                applet.getJdialog().jLabelMensajes.setText("Huella Identificada");
            } else {
                applet.getJdialog().jLabelMensajes.setForeground(Color.RED);
                applet.getJdialog().jLabelMensajes.setText("Huella NO Identificada");
            }

            VOMessageResponseOperation mensaje = null;

            // This local object hides the inherited oVOMensaje, so the match result goes in this
            // new object and the shared response is not touched.
            VOMessageMatchResponse oVOMensaje = new VOMessageMatchResponse();
            oVOMensaje.setMatchOK(matchOK);
            oVOMensaje.setLlave(llave);
            oVOMensaje.setEx(ex);

            URL url = new URL(MessageFormat.format("{0}/../NotificarEvento", applet.getCodeBase()));
            URLConnection servletConnection = url.openConnection();
            /**
             * set true because for Post Requet setDoOutput(true) - false for Get
             * Requet
             */
            servletConnection.setDoInput(true);
            servletConnection.setDoOutput(true);
            servletConnection.setUseCaches(false);
            servletConnection.setDefaultUseCaches(false);
            // the body is a serialized Java object
            servletConnection.setRequestProperty("Content-Type", "application/octet-stream");

            OutputStream out = servletConnection.getOutputStream();
            // Constructing the stream writes its header, which the first flush sends before the
            // object.
            ObjectOutputStream oos = new ObjectOutputStream(out);

            try {
                oos.flush();
                oos.writeObject(oVOMensaje);
                oos.flush();
            } catch (IOException ex2) {
                // A write failure is only logged, and the reply is still read.
                Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex2);
            } finally {
                oos.close();
            }

            /*****************************Inicio procesa la respuesta****************************************/
            InputStream input = servletConnection.getInputStream();

            // A disallowed class, a bad stream or an object of another type leaves mensaje null,
            // and then no further message is shown.
            try (ObjectInputStream in = abrirRespuesta(input)) {
                Object object = in.readObject();
                if (object instanceof VOMessageResponseOperation) {
                    mensaje = (VOMessageResponseOperation) object;
                }
            } catch (Exception exception) {
                Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, exception);
            } finally {
                input.close();
            }

            if (mensaje != null) {
                if (mensaje.getMensaje() != null) {
                    applet.getJdialog().jLabelMensajes.setForeground(new Color(51, 153, 0));
                    applet.getJdialog().jLabelMensajes.setText(mensaje.getMensaje());
                } else {
                    // A reply without a message is treated as an error, and its exception text is
                    // shown.
                    JOptionPane.showMessageDialog(null, mensaje.getEx().getMessage());
                }
            }

        } catch (IOException ex1) {
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex1);
        } catch (Exception ex1) {
            // Any other exception is also logged instead of propagating, so the event call returns
            // after the teardown below.
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex1);
        } finally {
            // Teardown runs on every path, after the status is shown and any reply handled.
            biometriaObj.dispose();
            applet.getJdialog().dispose();
            applet.destroy();
            finalizarVentana(applet);
        }
    }

    /**
     * Same allowlist as in the capture controller: object arrays are checked by their element
     * class, so "[Ljava.util.Date;" is reduced to "java.util.Date", whose package java.util
     * passes, while primitive arrays such as "[B" resolve directly.
     */
    private static ObjectInputStream abrirRespuesta(InputStream input) throws IOException {
        return new ObjectInputStream(input) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String nombre = desc.getName();
                int inicio = nombre.lastIndexOf('[') + 1;
                if (inicio > 0) {
                    if (nombre.charAt(inicio) != 'L') {
                        return super.resolveClass(desc);
                    }
                    nombre = nombre.substring(inicio + 1, nombre.length() - 1);
                }
                int punto = nombre.lastIndexOf('.');
                // A class in the default package gets an empty package name and is rejected.
                String paquete = punto < 0 ? "" : nombre.substring(0, punto);
                if (paquete.equals("java.lang") || paquete.equals("java.util")
                        || (paquete + ".").startsWith("co.com.torvenex.")) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(desc.getName(), "Clase no permitida en la respuesta");
            }
        };
    }
}
