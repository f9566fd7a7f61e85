/*
 * Holds one process-wide LruCache of thumbnails, sized from the device's memory class and measured
 * in bitmap bytes. For any path the cache lacks, it starts an ImageLoadTask. The task receives
 * this loader as its argument and fills the cache itself, so loadDrawable returns null on a miss
 * and the drawable arrives later through the task.
 */
package com.quavalor.perritostiernos;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads photo thumbnails in the background and keeps them in a memory cache shared by the app.
 */
public final class ThumbnailLoader {

    private static ThumbnailLoader instance;

    // The loaded thumbnails by asset path, an eighth of the app's memory at most
    final LruCache<String, BitmapDrawable> cache;

    private ThumbnailLoader(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, so a class of 64 gives 64*1024*1024/8 = 8388608 bytes.
        // sizeOf also counts bytes, which keeps the units equal.
        cache = new LruCache<String, BitmapDrawable>(1024 * 1024 * memoryClass / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Returns the app's thumbnail loader.
     *
     * @param context a context of the app
     * @return the thumbnail loader
     */
    public static synchronized ThumbnailLoader getInstance(Context context) {
        // synchronized stops two first callers from building two caches. The first caller's
        // context fixes the cache size for the whole process.
        if (instance == null) {
            instance = new ThumbnailLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the given asset, or null after having the task load it.
     *
     * @param path the photo's asset path
     * @param task the task that loads the thumbnail into its view
     * @return the cached thumbnail, or null if it is being loaded
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // An AsyncTask can be executed only once, so each call needs a fresh task. On a cache
            // hit the task is never run.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }
}
