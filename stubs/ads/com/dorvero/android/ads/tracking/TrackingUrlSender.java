// Stand-in for the missing ad SDK's tracking sender: requests each URL with a plain GET on a background thread.
package com.dorvero.android.ads.tracking;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TrackingUrlSender {
    public void sendUrls(List<String> urls) {
        final List<String> toSend = new ArrayList<String>(urls);
        new Thread(() -> {
            for (String url : toSend) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    Log.d("vmax", "Tracking " + url + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("vmax", "Tracking " + url + " failed: " + e);
                }
            }
        }).start();
    }
}
