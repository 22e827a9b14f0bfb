/*
 * Stand-in for the Futronic fingerprint reader and its Java SDK, which can't be had here: no device
 * is driven. The system property ftr.huellas lists image files, comma separated; each time a finger
 * is put on, the next file is the scan (the last one repeats). The template is a small grey
 * thumbnail of the scan, so the same image gives the same template.
 */
package com.futronic.SDKHelper;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public abstract class FutronicSdkBase {

    public static final int[] rgFARN = {1, 10, 100, 1000, 10000, 100000};
    private static final int SIN_HUELLA = 1;
    private static String listaLeida;
    private static int siguiente;

    private volatile boolean terminada;
    protected int calidad = 255;
    protected byte[] plantilla;

    public FutronicSdkBase() throws FutronicException {
    }

    /** Templates here match exactly or not at all, so the false accept rate changes nothing. */
    public void setFARN(int farn) {
    }

    public void setFARnLevel(FarnValues farnLevel) {
    }

    public static String SdkRetCode2Message(int codigo) {
        return codigo == SIN_HUELLA ? "No hay huella que escanear (ftr.huellas)" : "Codigo " + codigo;
    }

    public void Dispose() {
        terminada = true;
    }

    protected abstract void completar(boolean exito, int codigo);

    /**
     * Runs the operation on the reader's own thread: each scan takes about half a second.
     */
    protected void iniciar(final IOperacionCallBack callBack, final int escaneos) {
        Thread lector = new Thread(new Runnable() {
            @Override
            public void run() {
                int codigo = 0;
                for (int i = 0; i < escaneos && codigo == 0; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (terminada) {
                        return;
                    }
                    BufferedImage escaneo = siguienteImagen();
                    if (escaneo == null) {
                        codigo = SIN_HUELLA;
                    } else {
                        callBack.OnPutOn(new FTR_PROGRESS());
                        callBack.UpdateScreenImage(escaneo);
                        callBack.OnTakeOff(new FTR_PROGRESS());
                        calidad = Math.min(calidad, calidad(escaneo.getRaster()));
                        plantilla = plantilla(escaneo);
                    }
                }
                if (!terminada) {
                    completar(codigo == 0, codigo);
                }
            }
        }, "Lector de huellas");
        lector.setDaemon(true);
        lector.start();
    }

    private static synchronized BufferedImage siguienteImagen() {
        String lista = System.getProperty("ftr.huellas", "");
        if (!lista.equals(listaLeida)) {
            listaLeida = lista;
            siguiente = 0;
        }
        String[] archivos = lista.split(",");
        String archivo = archivos[Math.min(siguiente++, archivos.length - 1)].trim();
        try {
            BufferedImage leida = archivo.isEmpty() ? null : ImageIO.read(new File(archivo));
            if (leida == null) {
                return null;
            }
            BufferedImage gris = new BufferedImage(leida.getWidth(), leida.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            gris.getGraphics().drawImage(leida, 0, 0, null);
            return gris;
        } catch (IOException e) {
            return null;
        }
    }

    /** Spread of grey levels: 0 for a uniform image. */
    private static int calidad(Raster raster) {
        int menor = 255;
        int mayor = 0;
        for (int gris : raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(), (int[]) null)) {
            menor = Math.min(menor, gris);
            mayor = Math.max(mayor, gris);
        }
        return mayor - menor;
    }

    private static byte[] plantilla(BufferedImage escaneo) {
        BufferedImage miniatura = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        miniatura.getGraphics().drawImage(escaneo, 0, 0, 16, 16, null);
        return ((DataBufferByte) miniatura.getRaster().getDataBuffer()).getData();
    }
}
