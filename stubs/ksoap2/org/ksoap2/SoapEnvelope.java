// A small replacement for ksoap2-android written for this project: the SOAP version constant.
package org.ksoap2;

/**
 * Base of the envelope; only SOAP 1.1 is used by the app.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
