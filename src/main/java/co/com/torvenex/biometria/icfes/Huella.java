/*
 * Pairs a stored fingerprint template with a key of any type; Identificacion reports the key of
 * the Huella whose template matched. The no-argument constructor leaves both fields null until the
 * setters fill them.
 */
package co.com.torvenex.biometria.icfes;

import java.io.Serializable;

public class Huella implements Serializable {

    private byte[] huella;
    private Object llave;

    public Huella() {
    }

    public Huella(byte[] huella, Object llave) {
        this.huella = huella;
        this.llave = llave;
    }

    public byte[] getHuella() {
        return huella;
    }

    public void setHuella(byte[] huella) {
        this.huella = huella;
    }

    public Object getLlave() {
        return llave;
    }

    public void setLlave(Object llave) {
        this.llave = llave;
    }
}
