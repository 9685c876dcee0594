/*
 * Tests VmaxNativeIcon, which shows one image of an ad as a tappable icon. The tests tap the icon
 * to expand a popup with the title and main image, and tap close to collapse it. show puts the ad
 * view and the attached icon in the activity, expand taps and returns the newest popup, and
 * assertShowsWhole checks the popup's title width and close-button bounds. Four screen
 * configurations are covered. A rotation while the popup is closed must not break the next
 * collapse, and a missing image element must fail with a fixed message.
 */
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
import android.widget.TextView;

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
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VmaxNativeIconTest {
    /**
     * Each test instance gets its own activity, built through its lifecycle so views can be shown
     * in a window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * show stores the helper here so the rotation test can call onConfigurationChanged on the same
     * instance.
     */
    private VmaxNativeIcon icon;

    /**
     * The element name picks which ad image the icon uses: "imageIcon" needs the icon image,
     * "imageBanner" a banner.
     */
    private AdFixtures.Attach attach(VmaxAdView view, String element) {
        AdFixtures.Attach l = new AdFixtures.Attach();
        icon = new VmaxNativeIcon(view);
        icon.setImageElement(element);
        icon.setNativeViewListener(l);
        icon.setNativeAd();
        return l;
    }

    /** Shows the ad view and the attached icon in the activity; gives the tappable icon. */
    private ImageView show(VmaxAdView view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        // The ad view is put on screen first, and the attached icon is added beside it in the same
        // root.
        activity.setContentView(root);
        AdFixtures.Attach l = attach(view, "imageIcon");
        root.addView(l.attached);
        // The helper wraps the tappable ImageView as the first child of its attached group.
        return (ImageView) l.attached.getChildAt(0);
    }

    private static PopupWindow expand(ImageView icon) {
        icon.performClick();
        // The popup opens from the click's handling, so the looper is idled before the latest
        // popup window is read from the application shadow.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The popup's title shows its whole text and its close button lies on the screen. */
    private static void assertShowsWhole(View content) {
        TextView title = content.findViewById(R.id.vmax_title);
        // room for the text at 0.6 em a letter (the test host does not measure glyphs)
        assertTrue(title.getWidth() >= title.getTotalPaddingLeft() + title.getTotalPaddingRight()
                + 0.6f * title.getTextSize() * title.getText().length());
        View close = content.findViewById(R.id.vmax_close_iconAd);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // Window coordinates are compared with the content size; this holds when the popup content
        // starts at its window's origin.
        assertTrue(close.getWidth() > 0 && at[0] >= 0 && at[0] + close.getWidth() <= content.getWidth());
        assertTrue(at[1] >= 0 && at[1] + close.getHeight() <= content.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void iconTapExpandsThePopupAndCloseCollapsesIt() {
        NativeAd ad = ad("Vmax", null, "Durga Aarti", "Install");
        NativeImage icon = image(activity, Color.RED);
        NativeImage main = image(activity, Color.BLUE);
        ad.setIcon(icon);
        ad.setImageMain(main);
        VmaxAdView view = adView(activity, ad);
        AdFixtures.AdEvents events = new AdFixtures.AdEvents();
        view.setAdListener(events);

        ImageView tappable = show(view);
        // Attaching the icon helper sets this flag on the ad view.
        assertTrue(view.isVMAXICON);
        assertSame(icon.getImageView().getDrawable(), tappable.getDrawable());

        PopupWindow popup = expand(tappable);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Durga Aarti", text(content, R.id.vmax_title));
        assertSame(main.getImageView().getDrawable(), drawable(content, R.id.vmax_image));
        assertShowsWhole(content);

        content.findViewById(R.id.vmax_close_iconAd).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // One open and close is expected to record exactly these four events, with present and
        // dismiss logged ahead of expand and collapse.
        assertEquals(asList("present", "dismiss", "expand", "collapse"), events.events);
    }

    /** The other layouts: the small portrait one and both landscape ones. */
    private void popupShowsWhole() {
        NativeAd ad = ad("Vmax", null, "Durga Aarti", "Install");
        ad.setIcon(image(activity, Color.RED));
        ad.setImageMain(image(activity, Color.BLUE));
        assertShowsWhole(expand(show(adView(activity, ad))).getContentView());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void smallPortraitPopupShowsWhole() {
        popupShowsWhole();
    }

    @Test
    @Config(qualifiers = "w533dp-h320dp-land-hdpi")
    public void smallLandscapePopupShowsWhole() {
        popupShowsWhole();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void landscapePopupShowsWhole() {
        popupShowsWhole();
    }

    @Test
    public void rotationWhileClosedKeepsTheNextCloseACollapse() {
        NativeAd ad = ad("Vmax", null, "Durga Aarti", "Install");
        ad.setIcon(image(activity, Color.RED));
        VmaxAdView view = adView(activity, ad);
        AdFixtures.AdEvents events = new AdFixtures.AdEvents();
        view.setAdListener(events);
        ImageView tappable = show(view);

        icon.onConfigurationChanged();
        expand(tappable).getContentView().findViewById(R.id.vmax_close_iconAd).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("collapse", events.events.get(events.events.size() - 1));
    }

    @Test
    public void missingImageElementFails() {
        NativeAd noBanner = ad("Vmax", null, "Aarti", "Open");
        noBanner.setIcon(image(activity, Color.RED));
        // Only an icon is set, so requesting "imageBanner" must fail at once with this exact text,
        // including the space before the comma.
        AdFixtures.Attach banner = attach(adView(activity, noBanner), "imageBanner");
        assertEquals("Cannot display imageBanner ,Insufficient native elements.", banner.failed);
        assertNull(banner.attached);
    }
}
