// Stand-in for the missing ad SDK's ad view: shows a plain "Ad" placeholder and reports its listener's callbacks.
package com.dorvero.android.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.nativeads.NativeAd;

public class VmaxAdView extends FrameLayout {
    public static final int UX_INTERSTITIAL = 1;
    public static boolean isUnityPresent;
    public static boolean isCocos2dPresent;
    public boolean isVMAXICON;
    public int nativeAdWidth, nativeAdHeight;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VmaxAdListener listener;
    private NativeAd nativeAd;

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
    }

    public VmaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSpotId(String adSpotId) {
    }

    public void setAdListener(VmaxAdListener listener) {
        this.listener = listener;
    }

    /** The native ad this view holds, handed in by its caller as the ad server would. */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public String getAdType() {
        return nativeAd == null ? null : nativeAd.getNativeAdType();
    }

    /** Shows the placeholder, then reports the load. */
    public void loadAd() {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x1A, 0x52, 0x76));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setPadding(16, 16, 16, 16);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handler.post(() -> { if (listener != null) listener.adViewDidLoadAd(this); });
    }

    public void cacheAd() {
        handler.post(() -> { if (listener != null) listener.adViewDidCacheAd(this); });
    }

    public void showAd() {
        handler.post(() -> { if (listener != null) listener.willPresentAd(this); });
        handler.post(() -> { if (listener != null) listener.willDismissAd(this); });
    }

    public void onAdExpandVmax() {
        handler.post(() -> { if (listener != null) listener.onAdExpand(); });
    }

    public void onAdCollapsedVmax() {
        handler.post(() -> { if (listener != null) listener.onAdCollapsed(); });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Drops callbacks not yet delivered. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void finish() {
    }

    public void onBackPressed() {
    }
}
