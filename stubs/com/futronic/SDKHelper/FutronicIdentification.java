/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): one scan gives the base template, which
 * Identification looks for among the records.
 */
package com.futronic.SDKHelper;

import java.util.Arrays;

public class FutronicIdentification extends FutronicSdkBase {

    private IIdentificationCallBack callBack;

    public FutronicIdentification() throws FutronicException {
    }

    public void GetBaseTemplate(IIdentificationCallBack callBack) {
        this.callBack = callBack;
        iniciar(callBack, 1);
    }

    public int Identification(FtrIdentifyRecord[] registros, FtrIdentifyResult resultado) throws FutronicException {
        resultado.m_Index = -1;
        for (int i = 0; i < registros.length && resultado.m_Index == -1; i++) {
            if (Arrays.equals(registros[i].m_Template, plantilla)) {
                resultado.m_Index = i;
            }
        }
        return 0;
    }

    @Override
    protected void completar(boolean exito, int codigo) {
        callBack.OnGetBaseTemplateComplete(exito, codigo);
    }
}
