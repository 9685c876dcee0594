/*
 * Drives the FlurryInterstitial mediation adapter under Robolectric and checks what reaches its
 * VmaxCustomAdListener. The first test loads and shows an ad, then calls the adapter's Flurry
 * callback methods directly with null ads and expects each one passed on in call order. The second
 * test expects a failure for a missing app id and for a non-numeric age, and expects silence after
 * onInvalidate. The main looper is idled after loadAd and showAd so that posted work finishes
 * before the next step.
 */
package com.dorvero.android.ads;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;

import com.dorvero.android.ads.mediation.partners.FlurryInterstitial;
import com.dorvero.android.ads.mediation.partners.VmaxCustomAdListener;
import com.flurry.android.ads.FlurryAdErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlurryInterstitialTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * Logs one string per callback so a whole sequence can be compared with a single assertEquals;
     * onVideoView logs only its first flag.
     */
    static class Events implements VmaxCustomAdListener {
        final List<String> events = new ArrayList<>();

        @Override public void onAdFailed(int code) { events.add("failed " + code); }
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onLeaveApplication() { events.add("left"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onVideoView(boolean full, int d, int p) { events.add("video " + full); }
    }

    /**
     * Reads arguments as key, value pairs; for example, map("appid", "APP1", "adspace", "Aarti")
     * gives two entries. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key
     * throws ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    @Test
    public void loadsShowsAndPassesFlurryCallbacksOn() {
        Location where = new Location("test");
        where.setLatitude(22.57);
        where.setLongitude(88.36);
        FlurryInterstitial ad = new FlurryInterstitial();
        Events l = new Events();

        // The first map is the local extras (gender, age as the string "30", and a Location); the
        // second is the server extras carrying appid and adspace.
        ad.loadAd(c, l, map("gender", "female", "age", "30", "location", where), map("appid", "APP1", "adspace", "Aarti"));
        shadowOf(getMainLooper()).idle();
        ad.showAd();
        shadowOf(getMainLooper()).idle();
        // The Flurry listener methods are called directly on the adapter with a null ad, in the
        // order whose events the final assertion expects.
        ad.onClicked(null);
        ad.onVideoCompleted(null);
        ad.onAppExit(null);
        ad.onClose(null);
        // The expected "failed 0" shows that the Flurry error type and code 3 are not passed on;
        // the listener gets 0.
        ad.onError(null, FlurryAdErrorType.RENDER, 3);

        assertEquals(asList("loaded", "shown", "clicked", "video true", "left", "dismissed", "failed 0"), l.events);
    }

    @Test
    public void missingAppIdOrBadAgeFailsAndInvalidateSilencesCallbacks() {
        Events noAppId = new Events();
        // Null local extras are accepted here; the failure comes from the server map lacking
        // appid.
        new FlurryInterstitial().loadAd(c, noAppId, null, map("adspace", "Aarti"));
        Events badAge = new Events();
        // "thirty" cannot be read as a number, and that alone is expected to fail the load.
        new FlurryInterstitial().loadAd(c, badAge, map("age", "thirty"), map("appid", "APP1"));
        shadowOf(getMainLooper()).idle();
        assertEquals(singletonList("failed 0"), noAppId.events);
        assertEquals(singletonList("failed 0"), badAge.events);

        Events invalidated = new Events();
        FlurryInterstitial ad = new FlurryInterstitial();
        ad.loadAd(c, invalidated, null, map("appid", "APP1"));
        // Invalidation comes before the looper idles, so the expected empty list covers both the
        // load outcome and the later onClose.
        ad.onInvalidate();
        shadowOf(getMainLooper()).idle();
        ad.onClose(null);
        assertEquals(new ArrayList<String>(), invalidated.events);
    }
}
