/*
 * Keeps three pieces of state in static fields, so every ImageLoader instance shares them: the
 * bitmap cache, the pool of three worker threads, and the last URL asked of each view. Only the
 * Handler belongs to one instance. DisplayImage runs on the caller's thread. It records the URL
 * and then either sets a cached bitmap at once or queues a download. The download's result is set
 * on the view later, from the main looper.
 */
package com.quavibex.durgaaarti.HelperClasses.ImageCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.quavibex.durgaaarti.HelperClasses.ImageUtility;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread, keeps them in a memory cache shared by all loaders, and sets
 * each on its view unless the view has been handed another URL meanwhile.
 */
public class ImageLoader {
    /**
     * LruCache with no sizeOf override counts entries, not bytes, so it holds at most 64 bitmaps
     * however large each one is.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Weak keys let a view that is no longer used be garbage-collected along with its entry.
     */
    private static final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context _Context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The URL is recorded before the cache lookup, so even a cache hit replaces the view's
        // older URL and makes any download still in flight for it be dropped.
        pending.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = ImageUtility.GetBitmap_From_URL(url);
                // A failed fetch caches nothing and leaves the view unchanged; a later call for
                // the same URL tries again.
                if (loaded == null) return;
                cache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the comparison and setImageBitmap see the
                        // latest put made by DisplayImage.
                        if (url.equals(pending.get(imageView))) imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }
}
