/*
 * Checks RewardVideoDelegate's popup handlers, which store the texts they are given in static
 * fields and return true only when both texts were usable. An empty title or a null message is
 * replaced by a built-in default, and the handler then returns false. When
 * VmaxAdView.isUnityPresent is set, the texts come from the app's string resources instead and the
 * handler returns false. The static flag is reset after each test.
 */
package com.dorvero.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.reward.RewardVideo;
import com.dorvero.android.ads.reward.RewardVideoDelegate;
import com.dorvero.android.ads.wallet.WalletElement;
import com.quavibex.durgaaarti.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoDelegateTest {
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * An empty anonymous subclass is enough to instantiate the delegate; the assertions read what
     * it stores through the class's static fields.
     */
    private final RewardVideoDelegate delegate = new RewardVideoDelegate(c) { };

    @After
    public void noUnity() {
        // isUnityPresent is static, so it is cleared after every test to keep the Unity case from
        // reaching the others.
        VmaxAdView.isUnityPresent = false;
    }

    @Test
    public void popupTextsAreKeptAndTrueOnlyWhenBothAreGiven() {
        RewardVideo video = new RewardVideo(c, new WalletElement());
        video.setDelegate(delegate);
        assertSame(delegate, video.getDelegate());

        assertTrue(delegate.handleShowPrePopup("Watch and earn 5 coins", "Bonus"));
        assertEquals("Watch and earn 5 coins", RewardVideoDelegate.preMessage);
        assertEquals("Bonus", RewardVideoDelegate.preTitle);

        // An empty title counts as missing: the message is kept, the title falls back to "Video
        // Complete", and the handler returns false.
        assertFalse(delegate.handleShowPostPopup("Earned 5 coins", ""));
        assertEquals("Earned 5 coins", RewardVideoDelegate.postMessage);
        assertEquals("Video Complete", RewardVideoDelegate.postTitle);

        // A null message falls back to the default skip warning while the given title is kept.
        assertFalse(delegate.handleAdInterruptedPopup(null, "Skip?"));
        assertEquals("You might lose your reward? Are you sure you want to skip", RewardVideoDelegate.interruptMessage);
        assertEquals("Skip?", RewardVideoDelegate.interruptTitle);

        assertTrue(delegate.handleNoFillPopup("Try later", "Sorry"));
        assertEquals("Sorry", RewardVideoDelegate.noFillTitle);
        // The impression-cap handler takes no texts and is expected to return false.
        assertFalse(delegate.handleImpressionCapPopup());
    }

    @Test
    public void underUnityTheTextsComeFromTheAppStrings() {
        VmaxAdView.isUnityPresent = true;

        // Under Unity the given texts are ignored in favour of the noFillPopup string resources,
        // and the handler returns false.
        assertFalse(delegate.handleNoFillPopup("ignored", "ignored too"));

        assertEquals(c.getString(R.string.noFillPopupMessage), RewardVideoDelegate.noFillMessage);
        assertEquals(c.getString(R.string.noFillPopupTitle), RewardVideoDelegate.noFillTitle);
    }
}
