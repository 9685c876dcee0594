// Stand-in for the missing ad SDK's native video view: a plain grey block, with no video to play or report.
package com.dorvero.android.ads.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class VmaxNativeMediaView extends View {
    public interface VmaxNativeVideoViewListener {
        void onVideoMinimized();

        void onVideoMaximised();

        void didVideoInteracted();
    }

    public VmaxNativeMediaView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setVmaxNativeVideoViewListener(VmaxNativeVideoViewListener listener) {
    }

    public void handlePauseVideo() {
    }

    public void handleResumeVideo() {
    }
}
