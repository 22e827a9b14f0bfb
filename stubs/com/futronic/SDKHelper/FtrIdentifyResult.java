/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): the index of the matching record, -1 for none.
 */
package com.futronic.SDKHelper;

public class FtrIdentifyResult {

    public int m_Index;
}
