/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): an error of the SDK.
 */
package com.futronic.SDKHelper;

public class FutronicException extends Exception {
}
