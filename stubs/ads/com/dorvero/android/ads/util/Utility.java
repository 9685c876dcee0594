// Stand-in for the missing ad SDK's utility class.
package com.dorvero.android.ads.util;

import android.content.res.Resources;

public class Utility {
    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
