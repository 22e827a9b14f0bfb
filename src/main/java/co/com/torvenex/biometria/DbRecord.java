/*
 * Holds one stored template and builds a new FtrIdentifyRecord around it each time the SDK's
 * identification needs it; the template is null until setTemplate is called.
 */
package co.com.torvenex.biometria;

import com.futronic.SDKHelper.FtrIdentifyRecord;

/**
 * A stored template as the SDK searches it.
 */
public class DbRecord {

    private byte[] template;

    public void setTemplate(byte[] template) {
        this.template = template;
    }

    public FtrIdentifyRecord getFtrIdentifyRecord() {
        FtrIdentifyRecord record = new FtrIdentifyRecord();
        record.m_Template = template;
        return record;
    }
}
