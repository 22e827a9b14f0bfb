/*
 * A serializable base for response messages that holds the exception, if any, that the operation
 * produced; it is null when no error was set.
 */
package co.com.torvenex.biometria.icfes;

import java.io.Serializable;

public class VOMessageResponse implements Serializable {

    private Exception ex;

    public Exception getEx() {
        return ex;
    }

    public void setEx(Exception ex) {
        this.ex = ex;
    }
}
