/*
 * Opens Activity_PlayWebContent with a CContent item in its intent and drives it through
 * Robolectric's WebView and activity shadows. It checks the page URL built from AppConfig.WebPath
 * and the item's id, the retry panel after a load error, and that retry reloads only while a
 * network is active. It also checks the share link, and that back finishes the screen only after
 * the interstitial.
 */
package com.quavibex.durgaaarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.quavibex.durgaaarti.Activities.Activity_PlayWebContent;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebContentTest {

    @Test
    public void webItemShowsItsPageRetriesAfterAnErrorAndLeavesThroughTheInterstitial() {
        Host host = new Host();
        // Id 40 is what the page URL (40.htm) and the share link (id=40) are expected to carry.
        CContent item = new CContent(40);
        item._ContentNameEnglish = "Story of Maa Durga";
        item._ViewType = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PlayWebContent.class)
                .putExtra(AppConfig.CONTENT_PARAM_CONTENT, item);
        try (ActivityController<Activity_PlayWebContent> c = Robolectric.buildActivity(Activity_PlayWebContent.class, intent).setup()) {
            Activity_PlayWebContent a = c.get();
            WebView page = a.findViewById(R.id.wbcontent);
            View retry = a.findViewById(R.id.lvnointernet);
            String url = AppConfig.WebPath + "40.htm";
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            // Progress of 100 is reported through the chrome client the activity registered, as a
            // finished load would report it.
            shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
            assertEquals(View.VISIBLE, page.getVisibility());

            shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", url);
            // The error arrives before the load finishes, so the panel showing after completion
            // means the activity keeps the error across it.
            shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
            assertEquals(View.VISIBLE, retry.getVisibility());
            assertEquals(View.GONE, page.getVisibility());
            // Loading a different URL first makes the next assertion prove that the retry click
            // itself reloaded the page.
            page.loadUrl("about:blank");
            a.findViewById(R.id.btntryagain).performClick();
            assertEquals(url, shadowOf(page).getLastLoadedUrl());

            shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            // The panel is hidden and the page moved to about:blank by hand, so the asserts below
            // prove the click neither requested the page nor left the panel hidden.
            retry.setVisibility(View.GONE);
            page.loadUrl("about:blank");
            a.findViewById(R.id.btntryagain).performClick();
            assertEquals("about:blank", shadowOf(page).getLastLoadedUrl()); // offline: no request
            assertEquals(View.VISIBLE, retry.getVisibility());

            shadowOf(a).clickMenuItem(R.id.action_share);
            // The started activity is a chooser; the share intent travels in its EXTRA_INTENT
            // extra.
            Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.ServerURL + "app.aspx?id=40"));

            // Back is pressed only once the ad has loaded, so the press shows the interstitial
            // instead of finishing at once.
            host.waitFor(() -> a.IsAdLoaded);
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(a.isFinishing());
            host.waitFor(a::isFinishing); // the interstitial is shown, and its dismissal closes the screen
        }
    }
}
