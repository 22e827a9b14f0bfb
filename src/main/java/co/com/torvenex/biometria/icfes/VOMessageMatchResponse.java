/*
 * Carries an identification result: whether a match was found and the matching key, plus the
 * exception field inherited from VOMessageResponse.
 */
package co.com.torvenex.biometria.icfes;

import java.io.Serializable;

public class VOMessageMatchResponse extends VOMessageResponse implements Serializable {

    private boolean matchOK;
    private Object llave;

    public boolean isMatchOK() {
        return matchOK;
    }

    public void setMatchOK(boolean matchOK) {
        this.matchOK = matchOK;
    }

    public Object getLlave() {
        return llave;
    }

    public void setLlave(Object llave) {
        this.llave = llave;
    }
}
