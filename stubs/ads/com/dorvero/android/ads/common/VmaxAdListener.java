// Stand-in for the missing ad SDK's ad view listener.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

public interface VmaxAdListener {
    void adViewDidCacheAd(VmaxAdView adView);

    void adViewDidLoadAd(VmaxAdView adView);

    VmaxAdView didFailedToLoadAd(String error);

    VmaxAdView didFailedToCacheAd(String error);

    void didInteractWithAd(VmaxAdView adView);

    void willPresentAd(VmaxAdView adView);

    void willDismissAd(VmaxAdView adView);

    void onVideoView(boolean watchedFullVideo, int adDuration, int percentCompleted);

    void onAdExpand();

    void onAdCollapsed();
}
