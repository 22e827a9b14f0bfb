/*
 * Runs a fingerprint enrollment through the Futronic SDK and reports each step to an IBiometria
 * listener. The constructor loads the native scanner libraries, creates a FutronicEnrollment
 * limited to two models and starts it with this object as the callback. The SDK then calls
 * OnPutOn, UpdateScreenImage, OnTakeOff and OnFakeSource while the finger is scanned, and
 * OnEnrollmentComplete at the end. Preview frames are inverted and stored, and they are painted
 * only when the finger is lifted. A finished template goes to the listener on a new thread and
 * errors go with a BiometriaExcepcion, while a capture of quality zero or less restarts
 * enrollment.
 */
package co.com.torvenex.biometria;

import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;

import com.futronic.SDKHelper.FTR_PROGRESS;
import com.futronic.SDKHelper.FutronicEnrollment;
import com.futronic.SDKHelper.FutronicException;
import com.futronic.SDKHelper.FutronicSdkBase;
import com.futronic.SDKHelper.IEnrollmentCallBack;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Enrolamiento implements IEnrollmentCallBack {

    /**
     * This field is static, so every Enrolamiento shares it, and building a second instance
     * replaces the operation that the first one's callbacks read.
     */
    private static FutronicSdkBase m_Operation;
    /**
     * Holds the template read from the SDK after a successful enrollment; it is reset to null
     * before a low-quality restart.
     */
    private byte[] template;
    private IBiometria listenerBiometria;
    private static Enrolamiento instance = null;
    /**
     * Holds the latest inverted preview frame from UpdateScreenImage, which OnTakeOff paints; it
     * stays null until the first frame arrives.
     */
    private BufferedImage bi;
    /**
     * Counts how many times the finger has been lifted during this instance's lifetime.
     */
    private int contHuellas = 0;

    public Enrolamiento(IBiometria listenerBiometria) {
        this.listenerBiometria = listenerBiometria;
        // Capture starts inside the constructor, so the listener must already be able to show
        // messages when the object is built.
        initFingerprintSDK();
    }

    /**
     * Realiza la inicialización del SDK para la captura de la huella.
     */
    private void initFingerprintSDK() {

        try {
            System.out.println("Cargando librerias");
            try {
                // The native libraries are loaded before FutronicEnrollment is created; a failure
                // to load is only printed, and setup still goes on to the lines below.
                AccessController.doPrivileged(new PrivilegedAction() {

                    @Override
                    public Object run() {
                        try {
                            System.out.println(System.getProperty("java.library.path"));
                            System.loadLibrary("ftrScanAPI");
                            System.loadLibrary("FTRAPI");
                            System.loadLibrary("ftrJSDK");
                            System.out.println("Cargo DLL'S");
                        } catch (Exception e) {
                            System.out.println("Unable to load Mydll---" + e.getMessage());
                        }
                        return null;

                    }
                });
            } catch (Exception e) {
                System.out.println("Unable to load Mydll");
            }
            // Enrollment(this) registers this object to receive every SDK callback for the
            // operation.
            m_Operation = new FutronicEnrollment();
            // Set max number of models
            ((FutronicEnrollment) m_Operation).setMaxModels(2);
            // Start fingerprint enrollment
            ((FutronicEnrollment) m_Operation).Enrollment(this);
            listenerBiometria.mostrarMensajes("Coloque su huella");

        } catch (FutronicException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
            // Setup failures are only printed, so the constructor returns normally and the
            // listener is not told.
            System.out.println("Error: initFingerprintSDK()--->" + e.getMessage());
        }
    }

    // Callback method
    @Override
    public void OnEnrollmentComplete(boolean exito, int codigo) {
        BiometriaExcepcion ex = null;
        // Quality is checked before the success flag, so a value of zero or less leads to a
        // restart whatever exito and codigo say.
        int quality = ((FutronicEnrollment) m_Operation).getQuality();
        System.out.println("calidad-------- " + quality);
        if (quality > 0) {
            listenerBiometria.mostrarMensajes("");
            // Success needs both the flag and return code 0; any other combination becomes an
            // exception whose text comes from SdkRetCode2Message(codigo).
            if (exito && (0 == codigo)) {
                this.template = ((FutronicEnrollment) m_Operation).getTemplate();
                if (this.template == null) {
                    ex = new BiometriaExcepcion("No se pudo capturar la huella, intentelo de nuevo");
                } else {
                    // The template is delivered on a separate thread, so the listener's processing
                    // runs outside this SDK callback.
                    Thread hiloAparte = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listenerBiometria.procesarEventoHuella(template, null);
                        }
                    });
                    hiloAparte.start();
                }
            } else {
                ex = new BiometriaExcepcion(MessageFormat.format(
                        "No se puede enrolar -- Código de Error: {0}",
                        FutronicSdkBase.SdkRetCode2Message(codigo)));
            }
            // This call carries a null template and the error; it runs only when no thread was
            // started above, so just one outcome reaches the listener.
            if (ex != null) {
                listenerBiometria.procesarEventoHuella(null, ex);
            }
        } else {

            try {
                System.out.println(quality);
                listenerBiometria.mostrarMensajes("Huella de baja calidad ");
                // Restart path: the template is cleared, the old operation is disposed, and a new
                // FutronicEnrollment with the same two-model limit is started. If starting it
                // throws, the error is only logged at SEVERE.
                this.template = null;
                dispose();
                m_Operation = new FutronicEnrollment();
                // Set max number of models
                ((FutronicEnrollment) m_Operation).setMaxModels(2);
                // Start fingerprint enrollment
                ((FutronicEnrollment) m_Operation).Enrollment(this);
            } catch (FutronicException excepcionFutronic) {
                Logger.getLogger(Enrolamiento.class.getName()).log(Level.SEVERE, null, excepcionFutronic);
            }

        }
    }

    @Override
    public void OnPutOn(FTR_PROGRESS progreso) {
        System.out.println("inicio dispositivo.");
        listenerBiometria.limpiarImagen();
    }

    @Override
    public void OnTakeOff(FTR_PROGRESS progreso) {
        // The counter is incremented first and then picks the prompt. The last stored frame is
        // painted, which is null if no frame has arrived yet.
        contHuellas++;
        listenerBiometria.mostrarMensajes(contHuellas == 0 ? "Coloque su huella" : "Vuelva a poner huella");
        System.out.println("levanto el dedo.");
        listenerBiometria.pintarImagen(bi);
    }

    @Override
    public void UpdateScreenImage(BufferedImage imagen) {
        // The frame is only inverted and stored here; painting waits for OnTakeOff.
        bi = invertFilter(imagen);

    }

    @Override
    public boolean OnFakeSource(FTR_PROGRESS progreso) {
        // The listener's yes/no answer is returned unchanged to the SDK as the result of the
        // fake-source check.
        return listenerBiometria.mostrarPregunta("Huella no detectada. Desea continuar y capturar la huella nuevamente?");

    }

    /**
     * Builds a 256-entry table that maps each byte value v to 255 - v, for example 0 to 255 and
     * 200 to 55. The single table is applied to every band, and a null destination makes LookupOp
     * return a new image.
     */
    private BufferedImage invertFilter(BufferedImage image) {
        byte[] invertArray = new byte[256];
        for (int counter = 0; counter < 256; counter++) {
            invertArray[counter] = (byte) (255 - counter);
        }

        BufferedImageOp invertFilter = new LookupOp(new ByteLookupTable(0, invertArray), null);

        return invertFilter.filter(image, null);
    }

    /**
     * Releases the SDK operation in the shared static field; the low-quality restart calls this
     * before creating a new one.
     */
    public void dispose() {
        m_Operation.Dispose();
        m_Operation.Dispose();

    }

}
