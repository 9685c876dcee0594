/*
 * Starts MainActivity with Host running the services and the content server, and checks its
 * start-up work, its update menu item, and its drawer and back-key behaviour. Start-up must queue
 * a DownloadService start and schedule an alarm for the notification check receiver. It must also
 * show three tabs, fill the catalog and show the banner web view. The update item depends on
 * reaching the server. The drawer test fires each navigation item and reads the started intent,
 * then walks back presses through closing the drawer and the exit prompt.
 */
package com.quavibex.durgaaarti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.quavibex.durgaaarti.Activities.Activity_DisplayCatalog;
import com.quavibex.durgaaarti.Activities.Activity_Web;
import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Receivers.CheckNotificationAlarmReciever;
import com.quavibex.durgaaarti.Services.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test builds its own Host before the activity, so the services are bound and the server is
 * up before setup runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The update action is looked up in the toolbar's own menu.
     */
    private static MenuItem updateItem(MainActivity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_update);
    }

    /** The back key pressed and released, as the window tracks a press. */
    private static void back(MainActivity a) {
        // Both events share one dispatcher state, so the up event sees the tracking the down event
        // started, and back is handled as a completed press.
        KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(a, keys, a);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(a, keys, a);
    }

    @Test
    public void startShowsTabsCatalogBannerAndSchedulesWork() {
        Host host = new Host();
        // Try-with-resources closes the controller when the test body ends.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            boolean downloadsStarted = false;
            // Drains the started-service queue right after setup, recording whether any start
            // names DownloadService.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                downloadsStarted |= i.getComponent().getClassName().equals(DownloadService.class.getName());
            }
            assertTrue(downloadsStarted);
            // Reads the next scheduled alarm and the intent saved in its PendingIntent.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
            assertEquals(CheckNotificationAlarmReciever.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

            TabLayout tabs = a.findViewById(R.id.tabs);
            assertEquals(3, tabs.getTabCount());
            assertEquals("Online Catalog", tabs.getTabAt(0).getText().toString());
            assertEquals("My Downloads", tabs.getTabAt(1).getText().toString());
            assertEquals("My Favourites", tabs.getTabAt(2).getText().toString());

            // Waits for both the three catalog children and a visible banner web view, since both
            // arrive after setup returns.
            host.waitFor(() -> AppStart.catalog(a) != null && AppStart.catalog(a).getChildCount() == 3
                    && a.findViewById(R.id.wv_adview).getVisibility() == View.VISIBLE);
            assertTrue(updateItem(a).isVisible()); // the server knows a newer version code
        }
    }

    @Test
    public void updateItemHiddenWhenTheServerCannotBeAsked() {
        Host host = new Host();
        // Stopping the shared server before setup makes the update check fail; the finally block
        // restarts it because later tests share the static server.
        Host.stopServer();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // The item ends up hidden once the failed check is handled.
            host.waitFor(() -> !updateItem(a).isVisible());
        } finally {
            Host.startServer();
        }
    }

    @Test
    public void drawerOpensScreensAndBackAsksBeforeExit() {
        Host host = new Host();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
            NavigationView nav = a.findViewById(R.id.nav_view);

            // Opening without animation leaves the drawer fully open at once.
            drawer.openDrawer(GravityCompat.START, false);
            // Firing the menu item by id runs the same selection path as a tap on it.
            nav.getMenu().performIdentifierAction(R.id.nav_contact, 0);
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(Activity_Web.class.getName(), web.getComponent().getClassName());
            assertEquals("Contact Us", web.getStringExtra("HeaderText"));
            try (ActivityController<Activity_Web> w = Robolectric.buildActivity(Activity_Web.class, web).setup()) {
                WebView page = w.get().findViewById(R.id.wbcontent);
                // The web screen loads the contact page under the server URL into its WebView.
                assertEquals(AppConfig.ServerURL + "contact.aspx", shadowOf(page).getLastLoadedUrl());
            }

            nav.getMenu().performIdentifierAction(R.id.nav_fav, 0);
            Intent catalog = shadowOf(a).getNextStartedActivity();
            assertEquals(Activity_DisplayCatalog.class.getName(), catalog.getComponent().getClassName());
            // The favourites item opens the catalog with display type 3.
            assertEquals(3, catalog.getIntExtra(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, 0));

            nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
            // Share starts a chooser, and the text intent sits inside it as EXTRA_INTENT.
            Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(AppConfig.AppURL));
            nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
            assertEquals(AppConfig.AppRateURL, shadowOf(a).getNextStartedActivity().getDataString());

            ViewPager pager = a.findViewById(R.id.container);
            // Moving to the third tab first makes the home item's return to tab 0 observable.
            pager.setCurrentItem(2);
            nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
            assertEquals(0, pager.getCurrentItem());

            drawer.openDrawer(GravityCompat.START, false);
            // The latest dialog is noted, so a prompt shown by this back press would show up as a
            // new one.
            Dialog none = ShadowDialog.getLatestDialog();
            back(a); // an open drawer closes, with no prompt
            // A one-pixel canvas is enough to run the draw passes.
            Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            host.waitFor(() -> { // drawing frames moves the drawer, as the screen would
                a.getWindow().getDecorView().draw(screen);
                return !drawer.isDrawerOpen(GravityCompat.START);
            });
            // No dialog appeared while the drawer closed.
            assertSame(none, ShadowDialog.getLatestDialog());
            // With the drawer shut, back asks before leaving.
            back(a);
            Dialog prompt = ShadowDialog.getLatestDialog();
            // No dismisses the prompt and keeps the screen.
            prompt.findViewById(R.id.btnno).performClick();
            assertFalse(prompt.isShowing());
            // The prompt comes back on the next press, and only yes finishes the activity.
            back(a);
            assertFalse(a.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
            assertTrue(a.isFinishing());
            // Runs one pass of the looper and the started services before the controller is
            // closed.
            host.waitFor(() -> true);
        }
    }
}
