/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): the callbacks of taking a base template.
 */
package com.futronic.SDKHelper;

public interface IIdentificationCallBack extends IOperacionCallBack {

    void OnGetBaseTemplateComplete(boolean exito, int codigo);
}
