/*
 * Carries an enrollment result: the template and the image in several forms, plus a key, with any
 * error inherited from VOMessageResponse.
 */
package co.com.torvenex.biometria.icfes;

import java.awt.image.BufferedImage;
import java.io.Serializable;

public class VOMessageEnrollmentResponse extends VOMessageResponse implements Serializable {

    /**
     * Holds the raw template bytes; huellaBase64 is the text form of the same data.
     */
    private byte[] huella;
    /**
     * Holds the image as a byte array, next to the BufferedImage and Base64 forms.
     */
    private byte[] imagenSerializada;
    private BufferedImage imagen;
    /**
     * Each setter writes only its own field, so callers must keep the byte, image and Base64 forms
     * consistent themselves.
     */
    private String huellaBase64;
    private String imagenBase64;
    private Object llave;

    public byte[] getHuella() {
        return huella;
    }

    public void setHuella(byte[] huella) {
        this.huella = huella;
    }

    public BufferedImage getImagen() {
        return imagen;
    }

    public void setImagen(BufferedImage imagen) {
        this.imagen = imagen;
    }

    public Object getLlave() {
        return llave;
    }

    public void setLlave(Object llave) {
        this.llave = llave;
    }

    public byte[] getImagenSerializada() {
        return imagenSerializada;
    }

    public void setImagenSerializada(byte[] imagenSerializada) {
        this.imagenSerializada = imagenSerializada;
    }

    public String getHuellaBase64() {
        return huellaBase64;
    }

    public void setHuellaBase64(String huellaBase64) {
        this.huellaBase64 = huellaBase64;
    }

    public String getImagenBase64() {
        return imagenBase64;
    }

    public void setImagenBase64(String imagenBase64) {
        this.imagenBase64 = imagenBase64;
    }
}
