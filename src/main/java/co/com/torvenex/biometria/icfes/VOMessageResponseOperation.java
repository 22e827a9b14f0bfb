/*
 * A standalone serializable response that pairs a text message with an exception. It does not
 * extend VOMessageResponse, so it declares its own exception field.
 */
package co.com.torvenex.biometria.icfes;

import java.io.Serializable;

public class VOMessageResponseOperation implements Serializable {

    private String mensaje;
    private Exception ex;

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public Exception getEx() {
        return ex;
    }

    public void setEx(Exception ex) {
        this.ex = ex;
    }

}
