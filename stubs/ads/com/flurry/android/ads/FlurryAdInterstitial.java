// Stand-in for Flurry's interstitial: reports a fetch, then a render and display, on the main looper.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlurryAdInterstitialListener listener;

    public FlurryAdInterstitial(Context context, String adSpace) {
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        handler.post(() -> { if (listener != null) listener.onFetched(this); });
    }

    public void displayAd() {
        handler.post(() -> { if (listener != null) listener.onRendered(this); });
        handler.post(() -> { if (listener != null) listener.onDisplay(this); });
    }

    /** Drops the listener and the callbacks not yet delivered. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
