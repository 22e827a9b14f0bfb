/*
 * Stand-in for the Futronic SDK (see FutronicSdkBase): a stored template to search.
 */
package com.futronic.SDKHelper;

public class FtrIdentifyRecord {

    public byte[] m_Template;
}
