/*
 * Builds the inputs for the native-ad helper tests and reads back what the helpers produce. image,
 * ad and adView are chained: a coloured NativeImage goes into a NativeAd, which is bound to a
 * VmaxAdView that a helper then lays out. text and drawable read the result by view id. Attach and
 * AdEvents capture listener callbacks so tests can assert on the outcome and on the order of
 * events.
 */
package com.dorvero.android.ads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeImage;
import com.dorvero.android.ads.nativeads.NativeViewListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** What the helper tests hand in (ads, as the ad server would) and listeners that record what comes back. */
final class AdFixtures {
    private AdFixtures() {
    }

    /**
     * Each call makes a new ColorDrawable, so tests can match a placed image to its source by
     * identity with assertSame.
     */
    static NativeImage image(Context c, int color) {
        ImageView v = new ImageView(c);
        v.setImageDrawable(new ColorDrawable(color));
        return new NativeImage(v);
    }

    static NativeAd ad(String partner, String type, String title, String cta) {
        NativeAd ad = new NativeAd(partner, type);
        ad.setTitle(title);
        ad.setCtaText(cta);
        return ad;
    }

    static VmaxAdView adView(Context c, NativeAd ad) {
        // Every fixture view uses the spot "spot" and 0. Tests that need a given native size set
        // nativeAdWidth and nativeAdHeight on the returned view.
        VmaxAdView v = new VmaxAdView(c, "spot", 0);
        v.setNativeAd(ad);
        return v;
    }

    /** Adds the attached ad to an activity's screen, as a caller app does, and lays it out. */
    static void showOnScreen(ViewGroup attached) {
        // Each call builds a fresh activity through its lifecycle, so separate calls share no
        // screen.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        root.addView(attached);
        a.setContentView(root);
        // Idling the main looper for 100 ms runs the pending layout passes and posted tasks, so
        // sizes are set before a test reads them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View root, int id) {
        // A missing id fails the test with a NullPointerException, and a view of another type
        // fails it with a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Object drawable(View root, int id) {
        return ((ImageView) root.findViewById(id)).getDrawable();
    }

    /**
     * Both fields stay null until the helper calls back. That lets a test tell an immediate result
     * from one posted to the looper.
     */
    static class Attach implements NativeViewListener {
        ViewGroup attached;
        String failed;

        @Override public void onAttachSuccess(ViewGroup adView) { attached = adView; }
        /**
         * String.valueOf turns a null error into "null", so failed is non-null after any failure
         * callback, which assertNotNull checks rely on.
         */
        @Override public void onAttachFailed(String error) { failed = String.valueOf(error); }
    }

    /**
     * Records names only for cache, load, present, dismiss, expand and collapse; failures,
     * interaction and video callbacks never appear in events.
     */
    static class AdEvents implements VmaxAdListener {
        final List<String> events = new ArrayList<>();

        @Override public void adViewDidCacheAd(VmaxAdView v) { events.add("cached"); }
        @Override public void adViewDidLoadAd(VmaxAdView v) { events.add("loaded"); }
        @Override public VmaxAdView didFailedToLoadAd(String s) { return null; }
        @Override public VmaxAdView didFailedToCacheAd(String s) { return null; }
        @Override public void didInteractWithAd(VmaxAdView v) { }
        @Override public void willPresentAd(VmaxAdView v) { events.add("present"); }
        @Override public void willDismissAd(VmaxAdView v) { events.add("dismiss"); }
        @Override public void onVideoView(boolean b, int i, int j) { }
        @Override public void onAdExpand() { events.add("expand"); }
        @Override public void onAdCollapsed() { events.add("collapse"); }
    }
}
