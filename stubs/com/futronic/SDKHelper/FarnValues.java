/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): the false accept rate levels.
 */
package com.futronic.SDKHelper;

public enum FarnValues {
    farn_custom
}
