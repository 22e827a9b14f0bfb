/*
 * Enrollment controller for the dialog-based capture applet. The constructor installs the
 * encryption key, then init reads the applet's key parameter, wires the dialog and labels into the
 * base class and creates the Enrolamiento with this controller. After a capture, procesarHuella
 * decrypts the key parameter to take the request key and stores the fingerprint and error.
 * enviarMensaje then POSTs the response as a serialized Java object to NotificarEvento beside the
 * applet's code base, reads the reply through a class allowlist and shows it. Afterwards it always
 * releases the capture, closes the dialog, destroys the applet and asks the page to close.
 */
package co.com.torvenex.biometria.interfaz;

import co.com.torvenex.biometria.Enrolamiento;
import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;
import co.com.torvenex.biometria.icfes.VOMessageEnrollmentRequest;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ControllerCapturarHuella extends ControllerEnrolamiento {

    private CapturaHuella applet;
    /**
     * Installed through Encrypter's static setter in the constructor, before init runs and before
     * any later decrypt call.
     */
    private String key = "<ENCRYPTION_KEY>";
    private Enrolamiento biometriaObj;

    protected ControllerCapturarHuella(CapturaHuella applet) {
        try {
            this.applet = applet;
            Encrypter.setSecretKeyStringForEncryption(key);
            // Any exception from init, including a missing key parameter, is only logged, so
            // construction completes with biometriaObj still null.
            init();

        } catch (Exception ex) {
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void init() throws Exception {
        // The user is told and the exception stops init before anything is wired or Enrolamiento
        // is created.
        if (applet.getParameter(VOParametros.LLAVE) == null) {
            JOptionPane.showMessageDialog(null,
                    "El parámetro llave no  viene relacionado en la Petición");
            throw new Exception("El parámetro llave no  viene relacionado en la Petición");
        }
        super.setLlave(applet.getParameter(VOParametros.LLAVE));
        super.setJdialog(applet.getJdialog());
        super.setLabelMensajes(applet.getJdialog().jLabelMensajes);
        super.setLabelHuella(applet.getJdialog().jLabelHuella);
        biometriaObj = new Enrolamiento(this);
    }

    @Override
    public void procesarHuella(byte[] huella, BiometriaExcepcion ex) {
        try {
            if (getLlave() != null) {
                // The key parameter is expected to be encrypted JSON of a
                // VOMessageEnrollmentRequest; only its llave field is copied into the response.
                VOMessageEnrollmentRequest requestMessage = new Gson().fromJson(Encrypter.decrypt(getLlave()), VOMessageEnrollmentRequest.class);
                oVOMensaje.setLlave(requestMessage.getLlave());
            }
            oVOMensaje.setHuella(huella);
            oVOMensaje.setEx(ex);

        } catch (Exception ex1) {
            // A decrypt or parse failure skips storing the fingerprint and the incoming error, and
            // records the failure message as the response error instead.
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex1);
            oVOMensaje.setEx(new BiometriaExcepcion(ex1.getMessage()));
        }
    }

    @Override
    public void enviarMensaje() {
        // Status comes first: green text on success, or a modal error dialog that blocks until
        // dismissed before the POST begins.
        if (oVOMensaje.getEx() == null) {
            applet.getJdialog().jLabelMensajes.setForeground(new Color(51, 153, 0));
            applet.getJdialog().jLabelMensajes.setText("Huella Capturada");
        } else {
            JOptionPane.showMessageDialog(null, MessageFormat.format("Ocurrio un error: {0}", oVOMensaje.getEx().getMessage()));
        }

        try {
            VOMessageResponseOperation mensaje = null;

            // The endpoint is resolved relative to the applet's code base, one directory up, so
            // the servlet must be deployed beside the applet's folder.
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

            /*************************Inicio  escribe mensaje*************************/
            OutputStream out = servletConnection.getOutputStream();
            // Constructing the ObjectOutputStream writes the serialization header; the first flush
            // sends it before the object.
            ObjectOutputStream oos = new ObjectOutputStream(out);
            try {
                oos.flush();
                oos.writeObject(oVOMensaje);
                oos.flush();
            } catch (IOException ex) {
                Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                oos.close();
            }
            /***************************Fin  escribe mensaje*************************/
            /*****************************Inicio procesa la respuesta****************************************/
            InputStream input = servletConnection.getInputStream();
            // A reply holding a class outside the allowlist, an unreadable stream or an object of
            // another type leaves mensaje null, and then nothing more is shown.
            try (ObjectInputStream in = abrirRespuesta(input)) {
                Object object = in.readObject();
                if (object instanceof VOMessageResponseOperation) {
                    mensaje = (VOMessageResponseOperation) object;
                }
            } catch (Exception exception1) {
                Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, exception1);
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
            System.out.println("finalizo de escribir mensaje");

        /*****************************Fin procesa la respuesta****************************************/
        } catch (MalformedURLException ex) {
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ControllerCapturarHuella.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Teardown runs whether or not the exchange succeeded: release the capture, close the
            // dialog, destroy the applet, then ask the page to close its window.
            biometriaObj.dispose();
            System.out.println("Finalizo el biometrico");
            applet.getJdialog().dispose();
            applet.destroy();
            finalizarVentana(applet);
        }
    }

    /**
     * Returns an ObjectInputStream that resolves only classes in java.lang, java.util or packages
     * under co.com.torvenex, plus primitive arrays; any other class throws InvalidClassException,
     * which stops readObject.
     */
    private static ObjectInputStream abrirRespuesta(InputStream input) throws IOException {
        return new ObjectInputStream(input) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String nombre = desc.getName();
                // Array names start with one '[' per dimension, so inicio lands on the element
                // type code; for example, "[[Ljava.lang.String;" gives inicio 2 and 'L', and the
                // substring drops 'L' and ';' to leave "java.lang.String", while "[I" gives 'I'
                // and is resolved directly.
                int inicio = nombre.lastIndexOf('[') + 1;
                if (inicio > 0) {
                    if (nombre.charAt(inicio) != 'L') {
                        return super.resolveClass(desc);
                    }
                    nombre = nombre.substring(inicio + 1, nombre.length() - 1);
                }
                int punto = nombre.lastIndexOf('.');
                // A class in the default package gets an empty package name and fails every test
                // below.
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
