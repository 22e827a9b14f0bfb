/*
 * Identifies a scanned fingerprint against a list of stored Huella templates with the Futronic SDK
 * and reports the matching key to an IBiometria listener. Setup creates a FutronicIdentification
 * with a custom false-accept level, loads the native libraries and starts base-template capture
 * with this object as the callback. When OnGetBaseTemplateComplete reports success,
 * compararHuellas turns the list into identify records through getRecords and asks the SDK for a
 * match index. That index selects the Huella whose key is reported. On no match the user is asked
 * whether to retry, and a retry disposes the operation and runs setup again.
 */
package co.com.torvenex.biometria;

import co.com.torvenex.biometria.excepcion.BiometriaExcepcion;
import co.com.torvenex.biometria.icfes.Huella;

import com.futronic.SDKHelper.FTR_PROGRESS;
import com.futronic.SDKHelper.FarnValues;
import com.futronic.SDKHelper.FtrIdentifyRecord;
import com.futronic.SDKHelper.FtrIdentifyResult;
import com.futronic.SDKHelper.FutronicException;
import com.futronic.SDKHelper.FutronicIdentification;
import com.futronic.SDKHelper.FutronicSdkBase;
import com.futronic.SDKHelper.IIdentificationCallBack;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ByteLookupTable;
import java.awt.image.LookupOp;
import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Identificacion implements IIdentificationCallBack, Serializable {

    /**
     * Unlike in Enrolamiento this field belongs to the instance; each retry replaces it through
     * initFingerprintSDK.
     */
    private FutronicSdkBase m_Operation;

    private IBiometria listenerBiometria;
    /**
     * List positions are the indexes the SDK returns, because getRecords fills records in list
     * order and the result is read with huellas.get(index); the order must stay fixed during
     * identification.
     */
    private List<Huella> huellas;
    private static Identificacion instance = null;

    public Identificacion(IBiometria listenerBiometria, List<Huella> huellas) {        
        this.huellas = huellas;
        this.listenerBiometria = listenerBiometria;
        initFingerprintSDK();
    }

    /**
     * Realiza la inicialización del SDK para la captura de la huella.
     */
    private void initFingerprintSDK() {

        try {
            // The SDK object is created and configured before the libraries load, all within one
            // try. If creation fails on the first run, m_Operation stays null, and the
            // GetBaseTemplate call below throws a NullPointerException that is only printed.
            AccessController.doPrivileged(new PrivilegedAction() {

                @Override
                public Object run() {
                    try {
                        m_Operation = new FutronicIdentification();
                        // Set false accept rate
                        m_Operation.setFARN(FutronicSdkBase.rgFARN[4]);
                        // The FARN value is taken from index 4 of the SDK's preset table, and the
                        // level is then marked as custom.
                        m_Operation.setFARnLevel(FarnValues.farn_custom);
                        System.out.println(System.getProperty("java.library.path"));
                        System.loadLibrary("ftrScanAPI");
                        System.loadLibrary("FTRAPI");
                        System.loadLibrary("ftrJSDK");
                        System.out.println("Cargo DLL'S");
                        listenerBiometria.mostrarMensajes("Coloque su huella");
                    } catch (Exception e) {
                        System.out.println("Unable to load Mydll---" + e.getMessage());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            System.out.println("Unable to load Mydll");
        }

        // GetBaseTemplate(this) starts capture, and the outcome arrives in
        // OnGetBaseTemplateComplete; only IllegalStateException and NullPointerException are
        // caught here.
        try {
            // Start capturing the base template
            ((FutronicIdentification) m_Operation).GetBaseTemplate(this);
            listenerBiometria.mostrarMensajes("Coloque su huella");

        } catch (IllegalStateException | NullPointerException e) {
            System.out.println("Error en: initFingerprintSDK()--->" + e.toString());
        }
    }

    // Callback method
    @Override
    public void OnGetBaseTemplateComplete(boolean ok, int codigo) {
        BiometriaExcepcion excepcion = null;
        // When ok is false, a failed identification is reported with the SDK's message.
        if (ok) {
            // The index stays -1 if compararHuellas throws, so the report below then carries
            // false, a null key and the exception.
            int index = -1;
            try {
                index = compararHuellas();

                // -1 means no match. A yes (true) answer restarts capture: the SDK object is
                // disposed and recreated, and the method returns without reporting. A no answer
                // falls through and reports a failed identification.
                if (index == -1) {
                    boolean resVolver = listenerBiometria.mostrarPregunta("Huella no identificada. Quiere volverlo a intentar?");

                    if (resVolver) {
                        listenerBiometria.limpiarImagen();
                        listenerBiometria.mostrarMensajes("Vuelva a poner la huella");
                        dispose();
                        initFingerprintSDK();
                        return;

                    }
                }

                System.out.println("-------" + index);
            } catch (FutronicException ex) {
                Logger.getLogger(Identificacion.class.getName()).log(Level.SEVERE, null, ex);
                excepcion = new BiometriaExcepcion(ex.getMessage());
            } catch (BiometriaExcepcion ex) {
                excepcion = ex;
            }

            // Worked cases: a match at index 2 reports true with huellas.get(2).getLlave() and a
            // null exception; a declined retry after index -1 reports false with a null key and a
            // null exception.
            listenerBiometria.procesarEventoIdentificacion(index != -1, index != -1 ? huellas.get(index).getLlave() : null, excepcion);
        } else {
            // When capture fails, the SDK return code is turned into readable text for the
            // exception.
            listenerBiometria.procesarEventoIdentificacion(false, null, new BiometriaExcepcion(MessageFormat.format("Ocurrio un error al validar la huella. Cod Error {0}", FutronicSdkBase.SdkRetCode2Message(codigo))));
        }
    }

    @Override
    public void OnPutOn(FTR_PROGRESS progreso) {
        listenerBiometria.mostrarMensajes("Coloque su huella");
        System.out.println("inicializa lector");
    }

    @Override
    public void OnTakeOff(FTR_PROGRESS progreso) {
    }

    @Override
    public void UpdateScreenImage(BufferedImage bi) {
        // Unlike enrollment, each frame is inverted and painted at once.
        bi = invertFilter(bi);
        listenerBiometria.pintarImagen(bi);
    }

    @Override
    public boolean OnFakeSource(FTR_PROGRESS progreso) {
        System.out.println("Not implementado OnFakeSource.");

        // Answers true to the SDK without asking the user.
        return true;
    }

    /**
     * Maps each byte value v to 255 - v through a single 256-entry table applied to all bands, and
     * returns a new image.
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
     * A zero return code means the SDK ran the search, and m_Index is returned unchanged, with the
     * caller treating -1 as no match. Any other code is raised as a BiometriaExcepcion carrying
     * the SDK's message.
     */
    private int compararHuellas() throws FutronicException, BiometriaExcepcion {
        FtrIdentifyResult result = new FtrIdentifyResult();

        int nResult = ((FutronicIdentification) m_Operation).Identification(getRecords(), result);

        if (nResult == 0) {
            return result.m_Index;
        } else {
            throw new BiometriaExcepcion(MessageFormat.format("Ocurrio un error al validar la huella. Cod Error {0}", FutronicSdkBase.SdkRetCode2Message(nResult)));
        }

    }

    /**
     * The array is sized to the list and filled in iteration order, so record i comes from
     * huellas.get(i); an empty list gives an empty array.
     */
    private FtrIdentifyRecord[] getRecords() {
        FtrIdentifyRecord[] rgRecords = new FtrIdentifyRecord[huellas.size()];

        int i = 0;
        System.out.println("tamaño list " + huellas.size());

        for (Huella huella : huellas) {

            DbRecord dbRecord = new DbRecord();
            // Set template
            dbRecord.setTemplate(huella.getHuella());
            // Obtain record
            rgRecords[i] = dbRecord.getFtrIdentifyRecord();

            i++;
        }

        return rgRecords;

    }

    /**
     * Releases the current SDK operation; a retry calls this before initFingerprintSDK creates a
     * new one.
     */
    public void dispose() {
        m_Operation.Dispose();
        m_Operation.Dispose();

    }
}
