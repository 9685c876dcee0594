// Stand-in for the missing ad SDK's mediation adapter listener.
package com.dorvero.android.ads.mediation.partners;

public interface VmaxCustomAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdDismissed();

    void onLeaveApplication();

    void onAdClicked();

    void onVideoView(boolean watchedFullVideo, int adDuration, int percentCompleted);
}
