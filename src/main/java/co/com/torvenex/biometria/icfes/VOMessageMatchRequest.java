package co.com.torvenex.biometria.icfes;

import java.io.Serializable;
import java.util.List;

/**
 * Verification request holding the fingerprints to search, each with its key.
 */
public class VOMessageMatchRequest extends VOMessageRequest implements Serializable {

    private List<Huella> lstHuellas;

    public List<Huella> getLstHuellas() {
        return lstHuellas;
    }

    public void setLstHuellas(List<Huella> lstHuellas) {
        this.lstHuellas = lstHuellas;
    }
}
