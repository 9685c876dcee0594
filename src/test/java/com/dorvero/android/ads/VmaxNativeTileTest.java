/*
 * Tests VmaxNativeTile, which lays a NativeAd into a square tile chosen by partner: Vmax, admob
 * app-install and facebook each get their own layout. The first test checks that a Vmax tile image
 * fills 300x300 px at mdpi. The second checks the slots each partner's layout fills. The last
 * checks that failures reach only a set listener, together with the ad's cancelRenderingNativeAd.
 * attach can leave the listener unset for that case.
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

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeHelper.Tile.VmaxNativeTile;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeImage;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.quavibex.durgaaarti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VmaxNativeTileTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * When withListener is false, the helper runs with no listener, so Attach stays empty whatever
     * happens.
     */
    private AdFixtures.Attach attach(VmaxAdView view, boolean withListener) {
        AdFixtures.Attach l = new AdFixtures.Attach();
        VmaxNativeTile tile = new VmaxNativeTile(view);
        if (withListener) tile.setNativeViewListener(l);
        tile.setNativeAd();
        return l;
    }

    private AdFixtures.Attach attach(NativeAd ad) {
        return attach(adView(c, ad), true);
    }

    @Test
    public void vmaxTileImageFillsTheSquareTile() {
        NativeAd ad = ad("Vmax", null, "Aarti", "Open");
        NativeImage tileImage = image(c, Color.GREEN);
        ad.setImageTile(tileImage);

        AdFixtures.Attach l = attach(ad);

        // A Vmax ad with a tile image is expected to attach a group tagged "Tile".
        assertEquals("Tile", l.attached.getTag());
        assertSame(tileImage.getImageView().getDrawable(), drawable(l.attached, R.id.vmax_iv_tile_img_cs));

        AdFixtures.showOnScreen(l.attached); // mdpi: a pixel is a dp
        View image = l.attached.findViewById(R.id.vmax_iv_tile_img_cs);
        // At mdpi a pixel is a dp, so the image fills the whole 300x300 tile.
        assertEquals(300, image.getWidth());
        assertEquals(300, image.getHeight());
    }

    @Test
    public void eachPartnerGetsItsOwnLayout() {
        NativeAd vmax = ad("Vmax", null, "Video", "Play");
        vmax.setImageMain(image(c, Color.RED));
        VmaxNativeMediaView media = new VmaxNativeMediaView(c);
        vmax.setMediaView(media);
        NativeAd admob = ad("admob", "APP_INSTALL_AD", "App", "Install");
        NativeImage icon = image(c, Color.YELLOW);
        admob.setIcon(icon);
        NativeAd facebook = ad("facebook", null, "Page", "Like");
        NativeImage medium = image(c, Color.CYAN);
        facebook.setImageMedium(medium);
        facebook.setImageAdChoice(image(c, Color.GRAY));

        ViewGroup vmaxTile = attach(vmax).attached;
        // With a media view, the Vmax tile puts it in the media slot and hides the main image
        // view, even though a main image was set.
        assertSame(vmaxTile.findViewById(R.id.fb_media_view), media.getParent());
        assertEquals(View.GONE, vmaxTile.findViewById(R.id.vmax_iv_main_img_cs).getVisibility());

        // For admob app-install ads the first child is Google's NativeAppInstallAdView, which
        // holds the icon and call-to-action.
        NativeAppInstallAdView installView = (NativeAppInstallAdView) attach(admob).attached.getChildAt(0);
        assertSame(icon.getImageView().getDrawable(), drawable(installView, R.id.vmax_tile_iv_icon));
        assertEquals("Install", text(installView, R.id.vmax_iv_cta_cs));

        ViewGroup fbTile = attach(facebook).attached;
        // The facebook tile shows the medium image in the main image slot and makes the ad-choice
        // view visible.
        assertSame(medium.getImageView().getDrawable(), drawable(fbTile, R.id.vmax_iv_main_img_cs));
        assertEquals(View.VISIBLE, fbTile.findViewById(R.id.vmax_adchoice).getVisibility());
    }

    @Test
    public void failureIsReportedOnlyToAListener() {
        // A one-element array gives the anonymous subclass a counter it can change.
        final int[] cancelled = {0};
        NativeAd unknown = new NativeAd("other", null) {
            @Override public void cancelRenderingNativeAd(VmaxAdView adView) { cancelled[0]++; }
        };
        AdFixtures.Attach silent = attach(adView(c, unknown), false);
        // Without a listener, the unknown partner neither cancels rendering nor reports anything.
        assertEquals(0, cancelled[0]);
        assertNull(silent.failed);

        AdFixtures.Attach told = attach(adView(c, unknown), true);
        // With a listener, the same ad cancels rendering once and reports this exact message.
        assertEquals(1, cancelled[0]);
        assertEquals("Cannot display Tile,Insufficient native elements.", told.failed);
        assertTrue(attach(ad("Vmax", null, "No images", null)).failed.contains("Insufficient"));
        // The tile needs 300x300 for express ads, while the infeed needs 320x80.
        assertTrue(attach(ad("admob", "EXPRESS_AD", null, null)).failed.contains("300x300"));
        // An app-install ad with no icon image is expected to fail.
        assertNotNull(attach(ad("admob", "APP_INSTALL_AD", "App", "Install")).failed); // no icon image
    }
}
