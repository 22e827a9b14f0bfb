/*
 * A checked exception whose message is passed to the listener when capture or identification
 * fails.
 */
package co.com.torvenex.biometria.excepcion;

public class BiometriaExcepcion extends Exception {

    public BiometriaExcepcion(String mensaje) {
        super(mensaje);
    }

}
