/*
 * Opens Activity_Lyrics under Robolectric and checks how lyrics are laid out, shared and left.
 * Lines are read from the lines container as TextViews and compared by horizontal gravity and by
 * spans. settle waits for the app's AsyncTask pool to drain so the version check has answered, and
 * updateOffered looks for a showing dialog with a yes button. The second test writes a local copy
 * of item 10 into the external data folder and varies its Version.txt against the server's. An
 * equal version shows no offer, an older one shows an offer whose yes queues Service_AddQueue, and
 * an answer that arrives after the screen was closed shows nothing.
 */
package com.quavibex.durgaaarti;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.durgaaarti.Activities.Activity_Lyrics;
import com.quavibex.durgaaarti.Activities.Activity_Lyrics_Audio;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.Language;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Services.DownloadService;
import com.quavibex.durgaaarti.Services.Service_AddQueue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Reading lyrics in Activity_Lyrics. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates a Hindi last-node item marked as downloaded; besides id and name, viewType is the
     * only choice each test makes.
     */
    static CContent item(int id, String name, int viewType) {
        CContent c = new CContent(id);
        c._ContentNameEnglish = name;
        c._ViewType = viewType;
        c._Lang = Language.Hindi;
        c._IsLastNode = 1;
        c._IsDownload = 1;
        return c;
    }

    static Intent intent(CContent c, Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(AppConfig.CONTENT_PARAM_CONTENT, c);
    }

    static LinearLayout lines(android.app.Activity a) {
        return a.findViewById(R.id.lvcontainer);
    }

    static TextView line(android.app.Activity a, int i) {
        return (TextView) lines(a).getChildAt(i);
    }

    /**
     * Masking with the relative horizontal mask drops the vertical bits, so START, END and
     * CENTER_HORIZONTAL compare directly.
     */
    static int align(TextView tv) {
        return tv.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    static boolean styled(TextView tv, Class<?> span, int style) {
        for (Object s : ((Spanned) tv.getText()).getSpans(0, tv.length(), span)) {
            // Any span of a class other than StyleSpan counts, so UnderlineSpan is checked by
            // presence alone; a StyleSpan counts only with the requested style.
            if (!(s instanceof StyleSpan) || ((StyleSpan) s).getStyle() == style) return true;
        }
        return false;
    }

    /** Background tasks (the version check) done and their results delivered. */
    static void settle(Host host) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The completed count reaching the submitted count means every queued background task has
        // finished; idling the main looper afterwards runs the results they posted.
        host.waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        shadowOf(getMainLooper()).idle();
    }

    static boolean updateOffered() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing and has the yes button counts, so dismissed
            // dialogs from earlier steps are ignored.
            if (d.isShowing() && d.findViewById(R.id.btnyes) != null) return true;
        }
        return false;
    }

    @Test
    public void readsServerLyricsSharesAndLeavesThroughInterstitial() {
        Host host = new Host();
        Activity_Lyrics a = Robolectric.buildActivity(Activity_Lyrics.class,
                intent(item(30, "Durga Chalisa", 5), Activity_Lyrics.class)).setup().get();
        // Item 30 has no local copy, so its four lines come from the content server started by
        // Host.
        host.waitFor(() -> lines(a).getChildCount() == 4);
        assertEquals(Gravity.CENTER_HORIZONTAL, align(line(a, 0)));
        assertTrue(line(a, 0).getText().toString().startsWith("दुर्गा चालीसा"));
        assertTrue(styled(line(a, 0), StyleSpan.class, Typeface.BOLD));
        assertEquals(Gravity.START, align(line(a, 1)));
        assertEquals("माँ दुर्गा, तुम सबकी माता\nतेरे गुण हर कोई गाता", line(a, 1).getText().toString());
        assertEquals(Gravity.START, align(line(a, 2)));
        assertEquals(Gravity.END, align(line(a, 3)));
        assertTrue(styled(line(a, 3), StyleSpan.class, Typeface.ITALIC));
        // No character of the fourth line was replaced by question marks.
        assertFalse(line(a, 3).getText().toString().contains("??"));

        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(AppConfig.ServerURL + "app.aspx?id=30"));

        settle(host); // no local copy: no newer version offered
        assertFalse(updateOffered());
        // The back press below happens with the interstitial loaded, which is the case the next
        // two assertions cover.
        assertTrue(a.IsAdLoaded);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing()); // the interstitial is shown first, its dismissal finishes
        host.waitFor(a::isFinishing);
    }

    @Test
    public void downloadedCopyIsReadAndNewerVersionOffered() throws Exception {
        Host host = new Host();
        // The folder is named by the content id, 10, under the app's external data path.
        File dir = new File(FileUtility.GetExternalPath_Data(app), "10");
        dir.mkdirs();
        write(dir, "hindi.crypt", "??r????u??x <y> z??/u??\r\n\r\nplain");
        write(dir, "audio.mp3", "mp3");
        write(dir, "data.txt", "2\n1\n2");
        // Content id 10 matches the folder written above, so these files are the item's local
        // copy.
        CContent c = item(10, "Durga Aarti", 1);

        write(dir, "Version.txt", "2"); // same as the server's
        Activity_Lyrics same = Robolectric.buildActivity(Activity_Lyrics.class, intent(c, Activity_Lyrics.class)).setup().get();
        // Two lines, read from the local files rather than the server.
        host.waitFor(() -> lines(same).getChildCount() == 2);
        assertEquals(Gravity.END, align(line(same, 0)));
        assertEquals("x <y> z", line(same, 0).getText().toString());
        assertTrue(styled(line(same, 0), UnderlineSpan.class, 0));
        settle(host);
        assertFalse(updateOffered());
        Toolbar tb = same.findViewById(R.id.toolbar);
        // Clicking each image button in the toolbar must finish the screen, as the wait below
        // checks.
        for (int i = 0; i < tb.getChildCount(); i++) {
            if (tb.getChildAt(i) instanceof ImageButton) tb.getChildAt(i).performClick();
        }
        host.waitFor(same::isFinishing);

        // Version 1 is older than the server's 2, so from here on an update is due.
        write(dir, "Version.txt", "1");
        for (Class<? extends Activity> cls : Arrays.asList(Activity_Lyrics.class, Activity_Lyrics_Audio.class)) {
            List<Runnable> held = new ArrayList<>(); // the version check answers after the user left
            // Background tasks are collected instead of run while the screen starts, so the
            // version check can be released only after finish.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            ActivityController<? extends Activity> left = Robolectric.buildActivity(cls, intent(c, cls)).setup();
            // Restoring the default executor lets later tasks, including those settle waits for,
            // run normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
            left.get().finish();
            // The held check now completes for a screen that is already finishing.
            held.forEach(Runnable::run);
            settle(host);
            assertFalse(updateOffered());
            left.pause().stop().destroy(); // and nothing of the screen keeps running
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            // After four seconds of idle time no main-thread task remains scheduled, so no timer
            // of the screen is still pending.
            assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        }
        // A fresh screen with the same older local copy runs its check normally and must offer the
        // update.
        Activity_Lyrics older = Robolectric.buildActivity(Activity_Lyrics.class, intent(c, Activity_Lyrics.class)).setup().get();
        host.waitFor(LyricsTest::updateOffered);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.txtmessage)).getText().toString().contains("Durga Aarti"));
        d.findViewById(R.id.btnyes).performClick();
        // peek leaves the start queued, so the waits below still hand it to Service_AddQueue.
        Intent queued = shadowOf(app).peekNextStartedService();
        assertNotNull(queued);
        assertEquals(Service_AddQueue.class.getName(), queued.getComponent().getClassName());
        assertEquals(10, ((CContent) queued.getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT))._ContentId);
        // Accepting the offer also closes the reading screen.
        assertTrue(older.isFinishing());
        // Running the queued service downloads the item again, which replaces Version.txt with the
        // server's 2.
        host.waitFor(() -> FileUtility.ReadFileLocal(dir + "/Version.txt").equals("2") && !DownloadService.isRunning());
    }

    /**
     * Writes the text as UTF-8 bytes, replacing any file of that name.
     */
    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
