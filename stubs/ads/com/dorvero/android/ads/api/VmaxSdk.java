// Stand-in for the missing ad SDK's entry point: there is no ad service to set up.
package com.dorvero.android.ads.api;

import android.content.Context;

public class VmaxSdk {
    public static void init(Context context) {
    }
}
