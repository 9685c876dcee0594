// A small replacement for ksoap2-android written for this project: posts a SOAP 1.1 envelope over HTTP.
package org.ksoap2.transport;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends the envelope's request and reads the answer into it. A SOAP Fault throws SoapFault,
     * any other HTTP error status an IOException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = envelope.writeRequest();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();

            int status = c.getResponseCode();
            if (status >= 300) {
                // A .NET service reports a fault with status 500 and the Fault in the body.
                InputStream err = c.getErrorStream();
                if (err != null) {
                    try {
                        envelope.parseResponse(err);
                    } catch (SoapFault f) {
                        throw f;
                    } catch (IOException notSoap) {
                        // not a SOAP body: the status is the error
                    }
                }
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = c.getInputStream();
            try {
                envelope.parseResponse(in);
            } finally {
                in.close();
            }
        } finally {
            c.disconnect();
        }
    }
}
