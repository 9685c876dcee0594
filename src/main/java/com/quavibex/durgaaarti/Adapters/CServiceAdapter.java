/*
 * Wraps ksoap2 calls to a SOAP 1.1 service. Each method builds a request for NameSpace and
 * MethodName, adds any PropertyInfo parameters, sends it over HTTP to URL with Action as the SOAP
 * action, and reads the envelope's response. The methods differ only in the parameters they take
 * and what they return: a success flag, a SoapObject or a string. Failures inside the call are
 * logged and turned into false or null rather than thrown. Each call blocks the calling thread for
 * the whole network round trip.
 */
package com.quavibex.durgaaarti.Adapters;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CServiceAdapter {
    private static final String TAG="CServiceAdapter";

    /**
     * Returns true only when the call completes and getResponse does not throw, as it would on a
     * SOAP fault; the response value itself is discarded. PropertyI must be non-null because it is
     * read before the try block, while an empty array sends a method with no parameters.
     */
    public static Boolean ExecuteMe(String URL, String Action, String MethodName, String NameSpace, PropertyInfo[] PropertyI) {
        SoapObject request = new SoapObject(NameSpace, MethodName);
        for (int i = 0; i < PropertyI.length; i++) {
            request.addProperty(PropertyI[i]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        // dotNet makes ksoap2 encode the request in the form .NET web services expect.
        envelope.dotNet = true;

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(Action, envelope);
            envelope.getResponse();
            return true;
        } catch (Exception e) {
            Log.e(TAG,e.toString());
            return false;
        }
    }

    /**
     * Returns the response cast to SoapObject. It returns null if the transport fails or if the
     * response is not a SoapObject, because the failed cast is caught along with the other
     * exceptions.
     */
    public static SoapObject GiveMeResult(String URL, String Action, String MethodName, String NameSpace, PropertyInfo[] PropertyI) {
        SoapObject request = new SoapObject(NameSpace, MethodName);
        for (int i = 0; i < PropertyI.length; i++) {
            request.addProperty(PropertyI[i]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        SoapObject response = null;
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(Action, envelope);
            response = (SoapObject) envelope.getResponse();

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return response;
    }

    /**
     * Same as the overload above, for a method that takes no parameters.
     */
    public static SoapObject GiveMeResult(String URL, String Action, String MethodName, String NameSpace) {
        SoapObject request = new SoapObject(NameSpace, MethodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        SoapObject response = null;
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(Action, envelope);
            response = (SoapObject) envelope.getResponse();

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return response;
    }

    /**
     * Returns the response's toString, which suits a primitive result. Any exception, including
     * one caused by a null response, leaves the result null.
     */
    public static String GiveMeResult_String(String URL, String Action, String MethodName, String NameSpace, PropertyInfo[] PropertyI) {
        SoapObject request = new SoapObject(NameSpace, MethodName);
        for (int i = 0; i < PropertyI.length; i++) {
            request.addProperty(PropertyI[i]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        String Response = null;
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(Action, envelope);
            Response = envelope.getResponse().toString();

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return Response;
    }

    public static String GiveMeResult_String(String URL, String Action, String MethodName, String NameSpace) {
        SoapObject request = new SoapObject(NameSpace, MethodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        String response = null;
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(Action, envelope);
            response =  envelope.getResponse().toString();

        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }
        return response;
    }


}
