/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): an enrollment scans the finger setMaxModels
 * times; its quality is the lowest of the scans and its template that of the last scan.
 */
package com.futronic.SDKHelper;

public class FutronicEnrollment extends FutronicSdkBase {

    private int maxModels = 1;
    private IEnrollmentCallBack callBack;

    public FutronicEnrollment() throws FutronicException {
    }

    public void setMaxModels(int maxModels) {
        this.maxModels = maxModels;
    }

    public void Enrollment(IEnrollmentCallBack callBack) {
        this.callBack = callBack;
        iniciar(callBack, maxModels);
    }

    public int getQuality() {
        return calidad;
    }

    public byte[] getTemplate() {
        return plantilla;
    }

    @Override
    protected void completar(boolean exito, int codigo) {
        callBack.OnEnrollmentComplete(exito, codigo);
    }
}
