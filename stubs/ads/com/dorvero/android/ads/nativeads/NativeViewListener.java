// Stand-in for the missing ad SDK's native view listener.
package com.dorvero.android.ads.nativeads;

import android.view.ViewGroup;

public interface NativeViewListener {
    void onAttachSuccess(ViewGroup adView);

    void onAttachFailed(String error);
}
