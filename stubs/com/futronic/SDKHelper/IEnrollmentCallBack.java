/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): the callbacks of an enrollment.
 */
package com.futronic.SDKHelper;

public interface IEnrollmentCallBack extends IOperacionCallBack {

    void OnEnrollmentComplete(boolean exito, int codigo);
}
