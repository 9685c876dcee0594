// Stand-in for the missing ad SDK's native ad image: holds the ImageView its caller hands in.
package com.dorvero.android.ads.nativeads;

import android.widget.ImageView;

public class NativeImage {
    private final ImageView imageView;

    public NativeImage(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
