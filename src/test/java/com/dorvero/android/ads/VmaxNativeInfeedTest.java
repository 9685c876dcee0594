/*
 * Tests VmaxNativeInfeed, which lays a NativeAd into the infeed layout and reports through
 * NativeViewListener. The first test checks the title, call-to-action, description, icon and
 * rating bar. The second checks the partner types that are handled apart: an admob express ad
 * succeeds only at 320x80, and an inmobi carousel fails. Both of those results come only after the
 * main looper runs.
 */
package com.dorvero.android.ads;

import static android.os.Looper.getMainLooper;
import static com.dorvero.android.ads.AdFixtures.ad;
import static com.dorvero.android.ads.AdFixtures.adView;
import static com.dorvero.android.ads.AdFixtures.drawable;
import static com.dorvero.android.ads.AdFixtures.image;
import static com.dorvero.android.ads.AdFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RatingBar;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeHelper.Infeed.VmaxNativeInfeed;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeImage;
import com.quavibex.durgaaarti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VmaxNativeInfeedTest {
    private final Context c = RuntimeEnvironment.getApplication();

    private AdFixtures.Attach attach(VmaxAdView view) {
        AdFixtures.Attach l = new AdFixtures.Attach();
        VmaxNativeInfeed infeed = new VmaxNativeInfeed(view);
        infeed.setNativeViewListener(l);
        infeed.setNativeAd();
        return l;
    }

    @Test
    public void laysTheAdOutInTheInfeedLayout() {
        NativeAd ad = ad("Vmax", null, "Durga Aarti", "Install");
        ad.setDesc("Daily aarti");
        // The rating is given as the text "4.5" and expected on a visible RatingBar as 4.5 within
        // 0.01.
        ad.setRating("4.5");
        NativeImage icon = image(c, Color.RED);
        ad.setIcon(icon);

        AdFixtures.Attach l = attach(adView(c, ad));

        assertNull(l.failed);
        View v = l.attached.getChildAt(0);
        assertEquals("Durga Aarti", text(v, R.id.vmax_tv_title));
        assertEquals("Install", text(v, R.id.vmax_cta));
        assertEquals("Daily aarti", text(v, R.id.vmax_tv_desc));
        assertSame(icon.getImageView().getDrawable(), drawable(v, R.id.vmax_iv_icon));
        RatingBar rating = v.findViewById(R.id.vmax_rating_bar);
        assertEquals(View.VISIBLE, rating.getVisibility());
        assertEquals(4.5f, rating.getRating(), 0.01f);
    }

    @Test
    public void expressAdOnlyAt320x80AndCarouselFails() {
        VmaxAdView right = adView(c, ad("admob", "EXPRESS_AD", null, null));
        // Only this view gets the 320x80 native size; the other ad views keep the fixture's size.
        right.nativeAdWidth = 320;
        right.nativeAdHeight = 80;
        AdFixtures.Attach express = attach(right);
        AdFixtures.Attach wrongSize = attach(adView(c, ad("admob", "EXPRESS_AD", null, null)));
        AdFixtures.Attach carousel = attach(adView(c, ad("inmobi", "Inmobi Carousel", null, null)));

        // A wrong size fails during setNativeAd itself, with a message naming 320x80.
        assertTrue(wrongSize.failed.contains("320x80"));
        // The correctly sized express ad is not attached until the looper has run.
        assertNull(express.attached);
        assertNull(carousel.failed);
        // A second of looper time delivers both posted results: the express attach tagged
        // "Express" and the carousel failure.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Express", express.attached.getTag());
        assertTrue(carousel.failed.contains("carousel"));
    }
}
