/*
 * Covers the notification check fired by the scheduled alarm, the link handler that turns a server
 * link into a screen, and how many notifications are kept locally. open starts LinkHandler with an
 * ACTION_VIEW intent, waits for its dialog to appear and close, and returns whatever activity it
 * started. The alarm test takes the receiver intent that MainActivity schedules and delivers it
 * twice through Host.
 */
package com.quavibex.durgaaarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavibex.durgaaarti.Activities.Activity_Lyrics_Audio;
import com.quavibex.durgaaarti.Activities.Activity_PlayWebContent;
import com.quavibex.durgaaarti.Activities.LinkHandler;
import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CNotification;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsAndLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens LinkHandler on a link, as a tap does, and returns the screen it starts (or null). */
    private Intent open(Host host, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try (ActivityController<LinkHandler> c = Robolectric.buildActivity(LinkHandler.class, view).setup()) {
            // A dialog that exists and is no longer showing means the lookup of the link has
            // ended, whatever it found.
            host.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            // Null when the link led to no screen.
            return shadowOf(c.get()).getNextStartedActivity();
        }
    }

    @Test
    public void alarmFetchesNotificationsThatOpenTheirLinks() {
        Host host = new Host();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            // The alarm's PendingIntent holds the explicit receiver intent; deliver calls that
            // receiver directly instead of waiting for the alarm time.
            Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .peekNextScheduledAlarm().operation).getSavedIntent();
            host.deliver(alarm);
            // The fetched notification is posted under id 1.
            host.waitFor(() -> shadowOf(nm).getNotification(1) != null);
            Notification first = shadowOf(nm).getNotification(1);
            assertEquals("Navratri special", first.tickerText.toString());
            // Tapping the notification opens LinkHandler with the item's server link as its data.
            Intent tap = shadowOf(first.contentIntent).getSavedIntent();
            assertEquals(LinkHandler.class.getName(), tap.getComponent().getClassName());
            assertEquals(AppConfig.ServerURL + "app.aspx?id=20", tap.getDataString());

            host.deliver(alarm); // the first one is kept locally, so the next check brings the second
            host.waitFor(() -> shadowOf(nm).getNotification(2) != null);
            // Both notifications are stored locally after the second check.
            assertEquals(2, CNotification.GetCount(app));

            // The link from the notification resolves the same way as a shared link.
            Intent opened = open(host, tap.getDataString());
            assertEquals(Activity_Lyrics_Audio.class.getName(), opened.getComponent().getClassName());
            assertEquals(20, ((CContent) opened.getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT))._ContentId);
        }
    }

    @Test
    public void sharedLinkOpensTheItemsViewerAndAnUnknownIdOpensNothing() {
        Host host = new Host();
        // Id 42 resolves to the web content viewer, carrying the item as read from the server.
        Intent opened = open(host, AppConfig.ServerURL + "app.aspx?id=42");
        assertEquals(Activity_PlayWebContent.class.getName(), opened.getComponent().getClassName());
        assertEquals("Aarti Vidhi", ((CContent) opened.getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT))._ContentNameEnglish);
        // An id unknown to the server starts nothing.
        assertNull(open(host, AppConfig.ServerURL + "app.aspx?id=999"));
    }

    @Test
    public void onlyTheNewestTenNotificationsAreKept() {
        for (int i = 1; i <= 12; i++) {
            CNotification n = new CNotification();
            n._NotiId = 100 + i;
            n._Title = "n" + i;
            // Dates rise with i, so the first insert is the oldest and the twelfth the newest.
            n._Date = String.format("2025-01-%02d 10:00:00", i);
            CNotification.InsertNotification_Local(n, app);
        }
        CNotification.InsertNotification_Local(again(112), app); // a known id is updated, not added
        // Twelve distinct ids leave ten rows: the two oldest, 101 and 102, are dropped, and the
        // update of 112 adds none.
        assertEquals(10, CNotification.GetCount(app));
        assertEquals("103", CNotification.GetOldest_NotificationId(app));
        assertEquals("112", CNotification.GetNewest_NotificationId(app));
    }

    /**
     * Builds a notification with an id already stored and the same date as the twelfth insert, so
     * only the id decides whether it is added.
     */
    private static CNotification again(int id) {
        CNotification n = new CNotification();
        n._NotiId = id;
        n._Date = "2025-01-12 10:00:00";
        return n;
    }
}
