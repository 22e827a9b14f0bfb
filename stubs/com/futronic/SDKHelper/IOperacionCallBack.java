/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): the callbacks that every operation makes.
 */
package com.futronic.SDKHelper;

import java.awt.image.BufferedImage;

public interface IOperacionCallBack {

    void OnPutOn(FTR_PROGRESS progreso);

    void OnTakeOff(FTR_PROGRESS progreso);

    void UpdateScreenImage(BufferedImage imagen);

    boolean OnFakeSource(FTR_PROGRESS progreso);
}
