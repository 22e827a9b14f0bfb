/*
 * Two public static String fields hold parameter names; they are not final, so any code can
 * reassign them.
 */
package co.com.torvenex.biometria.icfes;

public class VOParametros {

    public static String HUELLAS = "HUELLAS";
    public static String LLAVE = "IDENTIFICACION";
}
