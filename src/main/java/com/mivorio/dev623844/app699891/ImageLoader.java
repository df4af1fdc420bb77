/*
 * Loads bitmaps from the app's assets on a background thread and hands them back as drawables,
 * with an in-memory cache keyed by asset path. The load method answers cache hits at once. Misses
 * go onto a queue that a worker thread drains, decoding each asset through BitmapDecoder, caching
 * it and posting the callback through a Handler. The queue's lock guards both the queue and the
 * thread field. Synchronizing on the single shared worker keeps two threads from draining at the
 * same time.
 */
package com.mivorio.dev623844.app699891;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {

    private static final String TAG = "com.mivorio.dev623844.app699891.x";

    private final ArrayList<LoadRequest> queue;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the loader, so every
     * callback runs on that thread.
     */
    private final Handler handler = new Handler();
    private final LoadWorker loader = new LoadWorker();
    /**
     * Held weakly so the loader does not keep the Context alive; once it is cleared, queued misses
     * are dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;

    /**
     * Created but not started; the first cache miss in load starts it.
     */
    private Thread thread = new Thread(loader);

    /**
     * The cache holds bitmaps through soft references.
     */
    public static ImageLoader create(Context cx) {
        return new ImageLoader(new MemoryCache(), cx);
    }

    final BitmapCache cache;

    private ImageLoader(BitmapCache cache, Context ctx) {
        this.cache = cache;
        this.queue = new ArrayList<ImageLoader.LoadRequest>();
        this.contextRef = new WeakReference<Context>(ctx);
    }

    /**
     * Returns a drawable on a cache hit and null on a miss, when the callback is invoked later.
     */
    public final BitmapDrawable load(String imageUrl, LoadCallback callback) {

        // The cache can contain a key whose soft reference has been cleared, so get returns null
        // and the request is queued to decode again.
        if (cache.contains(imageUrl)) {
            Bitmap bitmap = cache.get(imageUrl);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }

        // A cache hit returns the drawable straight away; otherwise the result is delivered later
        // through the callback and this method returns null.
        // The queue's lock guards the queue and the thread, which the worker shares.
        synchronized (queue) {
            queue.add(new LoadRequest(imageUrl, callback));

            // A Thread cannot be restarted, so a terminated one is replaced; the NEW branch also
            // starts the fresh thread the worker leaves behind when it exits.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
            else if (thread.getState() == Thread.State.TERMINATED) {
                thread = new Thread(loader);
                thread.start();
            }
        }

        return null;
    }

    /**
     * Drains the queue in order, oldest request first, and exits when it is empty, leaving a new
     * thread that the next load call starts.
     */
    final class LoadWorker implements Runnable {

        @Override
        public final void run() {
            // If a replacement thread starts while the old one is still finishing, it waits here
            // until the old run returns.
            synchronized (this) {

                while (true) {
                    final LoadRequest request;
                    synchronized (queue) {
                        if (queue.size() == 0) {
                            // Swapping in an unstarted thread under the queue lock before exiting
                            // lets the next load call see NEW and start it.
                            thread = new Thread(loader);
                            return;
                        }
                        request = queue.remove(0);
                    }

                    if (request == null) {
                        return;
                    }

                    // Catches a URL that was queued twice and cached by the first request, so it
                    // posts the cached bitmap instead of decoding again.
                    if (cache.contains(request.url)) {
                        Bitmap bitmap = cache.get(request.url);
                        if (bitmap != null) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (request.callback != null) {
                                        // Reads the cache again on the handler thread; if the soft
                                        // reference was cleared in between, no callback is made.
                                        Bitmap bitmap = cache.get(request.url);
                                        if (bitmap != null) {
                                            request.callback.onLoaded(new BitmapDrawable(bitmap));
                                        }
                                    }
                                }
                            });
                            continue;
                        }
                    }

                    Context ctx = null;
                    if (contextRef != null) {
                        ctx = contextRef.get();
                    }

                    if (ctx != null) {

                        try {
                            AssetManager assetManager = ctx.getResources().getAssets();
                            final InputStream inputStream = assetManager.open(request.url);

                            try {
                                // Caps decoding at the display's maximum dimension until the
                                // decoder is initialized; a size of zero or less keeps the
                                // decoder's current limits.
                                if (!BitmapDecoder.isInitialized()) {
                                    int maxSize = DisplayInfo.getMaxSize();
                                    if (maxSize > 0) {
                                        BitmapDecoder.maxHeight = maxSize;
                                        BitmapDecoder.maxWidth = maxSize;
                                    }
                                }

                                Bitmap bitmap = BitmapDecoder.decode(inputStream, BitmapDecoder.getWidth(), BitmapDecoder.getHeight());

                                if (bitmap != null) {
                                    cache.put(request.url, bitmap);
                                    final BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (request.callback != null) {
                                                request.callback.onLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            }
                            finally {
                                // Closes the stream even when decoding throws.
                                inputStream.close();
                            }

                        } catch (IOException e) {
                        }
                    }
                }

            }
        }
    }

    protected interface BitmapCache {
        Bitmap get(String imageUrl);
        void put(String imageUrl, Bitmap bitmap);
        boolean contains(String imageUrl);
    }

    /**
     * Every method is synchronized because the caller's thread and the worker share one map.
     */
    protected static final class MemoryCache implements BitmapCache {
        private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

        public MemoryCache() {
        }

        @Override
        public final synchronized Bitmap get(String imageUrl) {
            return map.get(imageUrl).get();
        }

        @Override
        public final synchronized void put(String imageUrl, Bitmap bitmap) {
            map.put(imageUrl, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean contains(String imageUrl) {
            return map.containsKey(imageUrl);
        }
    }

    final class LoadRequest {
        final String url;
        final LoadCallback callback;

        public LoadRequest(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    public interface LoadCallback {
        void onLoaded(BitmapDrawable drawable);
    }
}
