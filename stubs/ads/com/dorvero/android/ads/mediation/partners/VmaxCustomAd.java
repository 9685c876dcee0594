// Stand-in for the missing ad SDK's mediation adapter base.
package com.dorvero.android.ads.mediation.partners;

import android.content.Context;

import java.util.Map;

public abstract class VmaxCustomAd {
    public abstract void loadAd(Context context, VmaxCustomAdListener listener, Map<String, Object> localExtras,
                                Map<String, Object> serverExtras);

    public abstract void showAd();

    public abstract void onInvalidate();
}
