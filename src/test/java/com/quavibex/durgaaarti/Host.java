package com.quavibex.durgaaarti;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.quavibex.durgaaarti.Services.AudioPlayService;
import com.quavibex.durgaaarti.Services.DownloadService;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the Android host's part for tests and the start: runs the content server stand-in on this
 * machine, binds and starts the app's services the way the system would (one instance each), plays
 * audio as a device would, and lets the app's background tasks finish.
 */
public class Host {
    private static HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public Host() {
        BindRecorder.bound.clear();
        try { // a new process starts with the flag that guards the download service's start cleared
            Field running = DownloadService.class.getDeclaredField("isRunning");
            running.setAccessible(true);
            running.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 50));
        bind(AudioPlayService.class);
        bind(DownloadService.class);
    }

    public static synchronized void startServer() {
        try {
            if (server == null) server = ContentServer.start(ContentServer.DEFAULT_PORT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stopServer() {
        if (server != null) server.stop(0);
        server = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) {
            c = Robolectric.buildService(cls).create();
            services.put(cls, c);
        }
        return (T) c.get();
    }

    private void bind(Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, cls), service(cls).onBind(intent));
    }

    /**
     * Robolectric lists the intents the app binds with among the started ones; this shadow notes
     * them (robolectric.properties names it), so that a bind is not taken for a start.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class BindRecorder extends ShadowContextImpl {
        static final List<Intent> bound = new ArrayList<>();

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            synchronized (bound) {
                bound.add(intent);
            }
            return super.bindService(intent, connection, flags);
        }

        static boolean wasBound(Intent intent) {
            synchronized (bound) {
                for (int i = 0; i < bound.size(); i++) {
                    if (bound.get(i) == intent) return bound.remove(i) != null;
                }
                return false;
            }
        }
    }

    /** Hands each startService intent to its service, as the system does. */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (BindRecorder.wasBound(intent)) continue;
            try {
                Service s = service(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class));
                s.onStartCommand(intent, 0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Delivers an explicit broadcast (such as an alarm's) to the manifest receiver it names. */
    public void deliver(Intent broadcast) {
        try {
            ((BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance()).onReceive(app, broadcast);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, the started services and the clock until the condition holds. */
    public void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
                runStartedServices();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
