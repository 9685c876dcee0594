// Stand-in for the missing ad SDK's VAST video view: a plain VideoView.
package com.dorvero.android.ads.vast;

import android.content.Context;
import android.widget.VideoView;

public class VmaxNativeVastView extends VideoView {
    public VmaxNativeVastView(Context context) {
        super(context);
    }
}
