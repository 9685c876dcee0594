/*
 * Drives the lyrics-with-audio screen, its playback service and the main screen's player bar under
 * Robolectric. open builds the screen for item 10, waits for its three slides, presses play and
 * waits until the service reports Playing. The first two tests then click play, drag the seek bar,
 * fill in repeat dialogs and press notification buttons. They check the service state, icons by
 * resource id, the slide on screen and the repeat text. The last test calls the slide-timing and
 * time-format helpers directly.
 */
package com.quavibex.durgaaarti;

import static android.os.Looper.getMainLooper;
import static com.quavibex.durgaaarti.LyricsTest.intent;
import static com.quavibex.durgaaarti.LyricsTest.item;
import static com.quavibex.durgaaarti.LyricsTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.quavibex.durgaaarti.Activities.Activity_Lyrics_Audio;
import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Classes.CTime;
import com.quavibex.durgaaarti.Classes.CTimings;
import com.quavibex.durgaaarti.Enums.PlayerState;
import com.quavibex.durgaaarti.Services.AudioPlayService;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lyrics with audio (Activity_Lyrics_Audio, AudioPlayService, MainActivity's player bar). */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int res(Drawable d) {
        // Icons are compared by the resource id the drawable was created from, not by pixels.
        return shadowOf(d).getCreatedFromResId();
    }

    /** The foreground notification's views, as the status bar shows them. */
    private View notificationView(AudioPlayService s) {
        // contentView is a RemoteViews; apply inflates it into a real view tree, so its buttons
        // can be read and clicked like the status bar's.
        return shadowOf(s).getLastForegroundNotification().contentView.apply(app, null);
    }

    /** The slide on screen: its id is its index. */
    private static int slide(Activity a) {
        // Gives -1 when the container holds no child or several, as when all three slides are
        // listed after playback stops.
        return lines(a).getChildCount() == 1 ? lines(a).getChildAt(0).getId() : -1;
    }

    /** The user drags the seek bar's thumb to the given fraction of its width. */
    private static void seek(Activity a, float fraction) {
        SeekBar sb = a.findViewById(R.id.seekbar);
        // x is the left padding plus the fraction of the track width; with no padding and a width
        // of 200, 0.1 gives x = 20.
        float x = sb.getPaddingLeft() + fraction * (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point and time, which the SeekBar handles as the user moving the
        // thumb there.
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, sb.getHeight() / 2f, 0));
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, sb.getHeight() / 2f, 0));
    }

    private static ActivityController<Activity_Lyrics_Audio> open(Host host) {
        ActivityController<Activity_Lyrics_Audio> c = Robolectric.buildActivity(Activity_Lyrics_Audio.class,
                intent(item(10, "Durga Aarti", 1), Activity_Lyrics_Audio.class)).setup();
        // Play is pressed only after all three slides are shown.
        host.waitFor(() -> lines(c.get()).getChildCount() == 3);
        c.get().findViewById(R.id.btnplay).performClick();
        // The service started by the play click.
        AudioPlayService s = host.service(AudioPlayService.class);
        host.waitFor(() -> s._PlayerState == PlayerState.Playing);
        return c;
    }

    @Test
    public void playsPausesFollowsSlidesAndShowsVideoAdAtEnd() {
        Host host = new Host();
        Activity_Lyrics_Audio a = open(host).get();
        AudioPlayService s = host.service(AudioPlayService.class);
        // A one-element array, so the proxy's lambda can increment it.
        int[] presented = {0};
        // A dynamic proxy implements the listener interface and counts only willPresentAd calls;
        // every other callback does nothing.
        a.VideoAdView.setAdListener((VmaxAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VmaxAdListener.class}, (p, m, args) -> {
                    if (m.getName().equals("willPresentAd")) presented[0]++;
                    return null;
                }));
        ImageButton play = a.findViewById(R.id.btnplay);
        assertEquals(R.drawable.pause, res(play.getDrawable()));
        View n = notificationView(s);
        // The notification uses the lay_no layout, and its title and button mirror the screen.
        assertEquals(R.layout.lay_no, shadowOf(s).getLastForegroundNotification().contentView.getLayoutId());
        assertEquals("Durga Aarti", ((TextView) n.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.pause, res(((ImageButton) n.findViewById(R.id.btnplay)).getDrawable()));

        // Pausing must switch both the screen's and the notification's button to the play icon.
        play.performClick();
        assertEquals(PlayerState.Paused, s._PlayerState);
        assertEquals(R.drawable.play, res(play.getDrawable()));
        assertEquals(R.drawable.play, res(((ImageButton) notificationView(s).findViewById(R.id.btnplay)).getDrawable()));
        SeekBar sb = a.findViewById(R.id.seekbar);
        // Set from code while paused, this position shows slide 1.
        sb.setProgress(1500);
        assertEquals(1, slide(a));
        seek(a, 0.1f); // a paused drag into the first slide shows it
        assertEquals(0, slide(a));

        play.performClick();
        assertEquals(PlayerState.Playing, s._PlayerState);
        assertEquals(R.drawable.pause, res(play.getDrawable()));
        // While playing, a drag to 95% moves progress to at least 2000 and shows the last slide.
        seek(a, 0.95f);
        assertTrue(sb.getProgress() >= 2000);
        assertEquals(2, slide(a));

        // Playback runs to the end, and the ad must be presented exactly once.
        host.waitFor(() -> s._PlayerState == PlayerState.Stopped && presented[0] == 1);
        // After stopping, the screen lists all three slides again and leaves the foreground.
        assertEquals(3, lines(a).getChildCount());
        assertEquals(R.drawable.play, res(play.getDrawable()));
        assertTrue(shadowOf(s).isForegroundStopped());

        play.performClick(); // plays again, then the system ends the service
        host.waitFor(() -> s._PlayerState == PlayerState.Playing);
        // Calling onDestroy directly ends the service as the system would; idleFor then runs one
        // second of main-looper work.
        s.onDestroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Play after the service's destruction must start playback again.
        play.performClick();
        host.waitFor(() -> s._PlayerState == PlayerState.Playing);
        s.onStartCommand(null, 0, 9); // a sticky restart with no intent
    }

    @Test
    public void repeatCountInfiniteRepeatPlayerBarAndNotificationStop() {
        Host host = new Host();
        ActivityController<Activity_Lyrics_Audio> c = open(host);
        Activity_Lyrics_Audio a = c.get();
        AudioPlayService s = host.service(AudioPlayService.class);
        TextView repeat = a.findViewById(R.id.txtrepeat);

        // The repeat dialog opens with a default count of "2".
        a.findViewById(R.id.btnrepeatcount).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText count = d.findViewById(R.id.txtrepeatnumber);
        assertEquals("2", count.getText().toString());
        // An empty count shows the RepeatCountRequired toast and leaves the dialog open.
        count.setText("");
        d.findViewById(R.id.btnok).performClick();
        assertEquals(a.getString(R.string.RepeatCountRequired), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        count.setText("3");
        d.findViewById(R.id.btnok).performClick();
        assertFalse(d.isShowing());
        // A count of 3 reaches the service, and the text reads "Playing: 1 / 3".
        assertEquals(3, s.RepeatCount);
        assertEquals("Playing: 1 / 3", repeat.getText().toString());

        a.findViewById(R.id.btnrepeatcount).performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        ((EditText) d2.findViewById(R.id.txtrepeatnumber)).setText("1");
        // A count of 1 is raised to 2 with the RepeatCountAutoSet toast.
        d2.findViewById(R.id.btnok).performClick();
        assertEquals(a.getString(R.string.RepeatCountAutoSet), ShadowToast.getTextOfLatestToast());
        assertEquals(2, s.RepeatCount);

        // Jumping near the end finishes the first play-through, so the second one begins.
        seek(a, 0.97f);
        host.waitFor(() -> repeat.getText().toString().equals("Playing: 2 / 2"));

        // With the lyrics screen paused, a new main screen shows the player bar titled with the
        // playing item.
        c.pause();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = mc.get();
        host.waitFor(() -> m.lvbottomplayerbar.getVisibility() == View.VISIBLE
                && "Durga Aarti".equals(((TextView) m.findViewById(R.id.txttitle_b)).getText().toString()));
        m.lvbottomplayerbar.performClick(); // reopen the item from the player bar
        mc.pause();
        // Builds the screen from the intent the player bar started; it shows the repeat state the
        // service still holds.
        ActivityController<Activity_Lyrics_Audio> c2 = Robolectric.buildActivity(Activity_Lyrics_Audio.class,
                shadowOf(m).getNextStartedActivity()).setup();
        TextView repeat2 = c2.get().findViewById(R.id.txtrepeat);
        host.waitFor(() -> repeat2.getText().toString().equals("Playing: 2 / 2"));
        // The loop button turns repeat infinite, so the next play-through reads "3 / Infinite".
        c2.get().findViewById(R.id.btnrepeatloop).performClick();
        seek(c2.get(), 0.97f);
        host.waitFor(() -> repeat2.getText().toString().equals("Playing: 3 / Infinite"));

        c2.pause();
        mc.resume();
        // Stop pressed in the notification must stop the service and hide the main screen's player
        // bar.
        notificationView(s).findViewById(R.id.btnstop).performClick();
        host.waitFor(() -> s._PlayerState == PlayerState.Stopped && m.lvbottomplayerbar.getVisibility() == View.GONE);
        // The main screen's online list must still fill after the stop.
        host.waitFor(() -> AppStart.catalog(m) != null && AppStart.catalog(m).getChildCount() > 0);
    }

    @Test
    public void slideTimingsAndTimeFormats() {
        // Three timings built from 1, 2 and 3.
        CTimings[] t = {new CTimings(1), new CTimings(2), new CTimings(3)};
        // 999 ms is still slide 0, 1000 starts slide 1, and 2999 is slide 2; 3000, past the last,
        // and a null array both give slide 0.
        assertEquals(0, CTimings.GiveMe_SlideNumber(t, 999));
        assertEquals(1, CTimings.GiveMe_SlideNumber(t, 1000));
        assertEquals(2, CTimings.GiveMe_SlideNumber(t, 2999));
        assertEquals(0, CTimings.GiveMe_SlideNumber(t, 3000));
        assertEquals(0, CTimings.GiveMe_SlideNumber(null, 1500));
        // 125500 ms is 125 s, so "02:05", with the half second dropped; 3600000 ms gives "60:00",
        // because minutes are not wrapped into hours.
        assertEquals("02:05", CTime.GiveMe_MM_SS(125500));
        assertEquals("60:00", CTime.GiveMe_MM_SS(3600000));
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s.
        CTime h = CTime.GiveMe_Hrs_Mins_Secs(3725000);
        assertEquals(1, h._hrs);
        assertEquals(2, h._mins);
        assertEquals(5, h._secs);
    }
}
