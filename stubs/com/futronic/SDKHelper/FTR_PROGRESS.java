/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): the progress passed to the callbacks.
 */
package com.futronic.SDKHelper;

public class FTR_PROGRESS {
}
