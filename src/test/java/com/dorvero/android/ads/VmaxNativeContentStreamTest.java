/*
 * Tests VmaxNativeContentStream, which lays a NativeAd out in a content-stream card and reports
 * through NativeViewListener. The first test checks where the title, call-to-action, second
 * description and medium image go, then puts the card on an mdpi screen to check its measured
 * sizes. The others check that a Vmax media view takes the media slot, that an ad with no image
 * fails, and that a null partner name still lays out.
 */
package com.dorvero.android.ads;

import static com.dorvero.android.ads.AdFixtures.ad;
import static com.dorvero.android.ads.AdFixtures.adView;
import static com.dorvero.android.ads.AdFixtures.drawable;
import static com.dorvero.android.ads.AdFixtures.image;
import static com.dorvero.android.ads.AdFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.nativeHelper.ContentStream.VmaxNativeContentStream;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeImage;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.quavibex.durgaaarti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VmaxNativeContentStreamTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * The listener is set before setNativeAd so that a result reported during that call is
     * captured.
     */
    private AdFixtures.Attach attach(NativeAd ad) {
        AdFixtures.Attach l = new AdFixtures.Attach();
        VmaxNativeContentStream stream = new VmaxNativeContentStream(adView(c, ad));
        stream.setNativeViewListener(l);
        stream.setNativeAd();
        return l;
    }

    @Test
    public void laysTheAdOutWithTheMediumImageAndSecondDescription() {
        NativeAd ad = ad("Vmax", null, "Navratri", "Open");
        // With the first description empty, the test expects the second one in the description
        // slot.
        ad.setDesc("");
        ad.setDesc2("Nine nights of aarti");
        NativeImage medium = image(c, Color.BLUE);
        ad.setImageMedium(medium);

        AdFixtures.Attach l = attach(ad);

        assertNull(l.failed);
        // The attached group wraps the laid-out ad as its first child, which holds the named
        // views.
        View v = l.attached.getChildAt(0);
        assertEquals("Navratri", text(v, R.id.vmax_tv_title_cs));
        assertEquals("Open", text(v, R.id.vmax_cta_cs));
        assertEquals("Nine nights of aarti", text(v, R.id.vmax_tv_desc_cs));
        assertSame(medium.getImageView().getDrawable(), drawable(v, R.id.vmax_iv_largeimg_cs));

        AdFixtures.showOnScreen(l.attached); // mdpi: a pixel is a dp
        View image = v.findViewById(R.id.vmax_iv_largeimg_cs);
        View card = (View) image.getParent();
        // At mdpi these pixel sizes are dp: a 300x250 card with a 233-wide title and an image 8 px
        // narrower than the card.
        assertEquals(300, card.getWidth());
        assertEquals(250, card.getHeight());
        assertEquals(233, v.findViewById(R.id.vmax_tv_title_cs).getWidth());
        assertEquals(292, image.getWidth());
        assertTrue(image.getHeight() > 0);
        assertTrue(v.findViewById(R.id.vmax_tv_desc_cs).getHeight() > 0);
        // The call-to-action must end within the first 246 px of its parent, so it is not cut off
        // at the bottom.
        assertTrue(v.findViewById(R.id.vmax_cta_cs).getBottom() <= 246);
    }

    @Test
    public void vmaxMediaViewTakesTheMediaSlotAndNoImageFails() {
        NativeAd video = ad("Vmax", null, "Video", "Play");
        VmaxNativeMediaView media = new VmaxNativeMediaView(c);
        video.setMediaView(media);
        AdFixtures.Attach withMedia = attach(video);
        // An ad with neither a media view nor an image is expected to report a failure and attach
        // nothing.
        AdFixtures.Attach noImage = attach(ad("Vmax", null, "Bare", "Open"));

        ViewGroup slot = withMedia.attached.findViewById(R.id.fb_media_view);
        assertSame(slot, media.getParent());
        // The media slot is made visible once the media view is placed in it.
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertNotNull(noImage.failed);
        assertNull(noImage.attached);
    }

    @Test
    public void adWithoutPartnerNameIsLaidOut() {
        // A null partner name is expected to take the Vmax path, since the ad lays out with only a
        // main image.
        NativeAd ad = ad(null, null, "Aarti", "Open");
        ad.setImageMain(image(c, Color.BLUE));
        AdFixtures.Attach l = attach(ad);
        assertNull(l.failed);
        assertEquals("Aarti", text(l.attached, R.id.vmax_tv_title_cs));
    }
}
