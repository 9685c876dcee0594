package com.dorvero.android.ads;

import static android.os.Looper.getMainLooper;
import static com.dorvero.android.ads.AdFixtures.ad;
import static com.dorvero.android.ads.AdFixtures.adView;
import static com.dorvero.android.ads.AdFixtures.drawable;
import static com.dorvero.android.ads.AdFixtures.image;
import static com.dorvero.android.ads.AdFixtures.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeHelper.Icon.VmaxNativeIcon;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeImage;
import com.quavibex.durgaaarti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VmaxNativeIconTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AdFixtures.Attach attach(VmaxAdView view, String element) {
        AdFixtures.Attach l = new AdFixtures.Attach();
        VmaxNativeIcon icon = new VmaxNativeIcon(view);
        icon.setImageElement(element);
        icon.setNativeViewListener(l);
        icon.setNativeAd();
        return l;
    }

    @Test
    public void iconTapExpandsThePopupAndCloseCollapsesIt() {
        NativeAd ad = ad("Vmax", null, "Durga Aarti", "Install");
        NativeImage icon = image(activity, Color.RED);
        NativeImage main = image(activity, Color.BLUE);
        ad.setIcon(icon);
        ad.setImageMain(main);
        VmaxAdView view = adView(activity, ad);
        AdFixtures.AdEvents events = new AdFixtures.AdEvents();
        view.setAdListener(events);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);

        AdFixtures.Attach l = attach(view, "imageIcon");
        root.addView(l.attached);
        assertTrue(view.isVMAXICON);
        ImageView tappable = (ImageView) l.attached.getChildAt(0);
        assertSame(icon.getImageView().getDrawable(), tappable.getDrawable());

        tappable.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Durga Aarti", text(content, R.id.vmax_title));
        assertSame(main.getImageView().getDrawable(), drawable(content, R.id.vmax_image));

        content.findViewById(R.id.vmax_close_iconAd).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(asList("present", "dismiss", "expand", "collapse"), events.events);
    }

    @Test
    public void missingImageElementFails() {
        NativeAd noBanner = ad("Vmax", null, "Aarti", "Open");
        noBanner.setIcon(image(activity, Color.RED));
        AdFixtures.Attach banner = attach(adView(activity, noBanner), "imageBanner");
        assertEquals("Cannot display imageBanner ,Insufficient native elements.", banner.failed);
        assertNull(banner.attached);
    }
}
