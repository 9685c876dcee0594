// Stand-in for Flurry's agent: there is no analytics service, so the settings and sessions are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    public static String getReleaseVersion() {
        return "stand-in";
    }

    public static void setGender(byte gender) {
    }

    public static void setAge(int age) {
    }

    public static void setLocation(float latitude, float longitude) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
        Log.i("flurry", "init " + apiKey);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i("flurry", "start session " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i("flurry", "end session");
    }
}
