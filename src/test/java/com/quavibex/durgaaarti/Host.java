package com.quavibex.durgaaarti;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;

import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Services.AudioPlayService;
import com.quavibex.durgaaarti.Services.DownloadService;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
     * Hands each startService intent to its service, as the system does. Robolectric lists bound
     * intents among the started ones; the player is only ever started with its content, so a
     * player intent without it is a bind and is passed over.
     */
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(AudioPlayService.class.getName())
                    && !intent.hasExtra(AppConfig.CONTENT_PARAM_CONTENT)) continue;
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
