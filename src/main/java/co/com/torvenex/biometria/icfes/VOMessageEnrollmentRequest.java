/*
 * A request message that adds a single key of any type to the empty VOMessageRequest base.
 */
package co.com.torvenex.biometria.icfes;

import java.io.Serializable;

public class VOMessageEnrollmentRequest extends VOMessageRequest implements Serializable{

    private Object llave;

    public Object getLlave() {
        return llave;
    }

    public void setLlave(Object llave) {
        this.llave = llave;
    }    
}
