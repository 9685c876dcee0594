/*
 * Checks that the time tracker, run as an AsyncTask with a video and its tracking URLs, requests
 * each quartile URL once as playback passes 25%, 50% and 75% of the 20000 ms duration. A loopback
 * HttpServer records the path of every request in a blocking queue. The test moves the fake
 * position step by step and polls that queue in order, so each hit must arrive before the next
 * step. Once the task has ended, no further request may arrive.
 */
package com.dorvero.android.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvero.android.ads.common.vast.model.VastTrackingUrls;
import com.dorvero.android.ads.vast.VmaxNativeVastView;
import com.dorvero.android.ads.vast.VmaxVastTimeTracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VmaxVastTimeTrackerTest {

    /** A 20 s video whose position the test moves. */
    static class Video extends VmaxNativeVastView {
        /**
         * Volatile because the tracker reads the position on its executor thread while the test
         * thread writes it.
         */
        volatile int position;

        Video(Context c) { super(c); }

        @Override public int getDuration() { return 20000; }
        @Override public int getCurrentPosition() { return position; }
    }

    @Test
    public void firesEachQuartileOnceAsTheVideoPlays() throws Exception {
        BlockingQueue<String> hits = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().getPath());
            // Status 204 with length -1 sends no body, and close ends the exchange so the
            // tracker's request completes.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        // Built from the port actually bound, since it is only known after the server is created.
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        Map<String, List<String>> urls = new HashMap<>();
        urls.put("firstQuartile", asList(base + "/q1"));
        urls.put("midpoint", asList(base + "/mid"));
        // The third quartile has two URLs; both must be requested, in list order, as the asserts
        // below expect.
        urls.put("thirdQuartile", asList(base + "/q3", base + "/q3b"));
        Video video = new Video(RuntimeEnvironment.getApplication());
        VmaxVastTimeTracker tracker = new VmaxVastTimeTracker();
        try {
            tracker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video, new VastTrackingUrls(urls));
            // 6000 of 20000 ms is 30%, past the first quarter (5000) but before the midpoint
            // (10000), so only /q1 may fire.
            video.position = 6000;
            assertEquals("/q1", hits.poll(10, TimeUnit.SECONDS));
            video.position = 12000;
            assertEquals("/mid", hits.poll(10, TimeUnit.SECONDS));
            video.position = 16000;
            assertEquals("/q3", hits.poll(10, TimeUnit.SECONDS));
            assertEquals("/q3b", hits.poll(10, TimeUnit.SECONDS));
            // Waits for the task to finish, and fails if that takes over 10 s.
            tracker.get(10, TimeUnit.SECONDS);
            // An empty 300 ms window shows no quartile fired a second time.
            assertNull(hits.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            // Runs even when an assert fails, so the task and server never outlive the test.
            tracker.cancel(true);
            server.stop(0);
        }
    }
}
