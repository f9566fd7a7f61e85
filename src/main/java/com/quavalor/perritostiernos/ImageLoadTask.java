/*
 * Runs on the pool that ThumbnailLoader.loadDrawable starts it on. That call passes the loader
 * itself as the only argument, so the decoded drawable lands in the loader's cache. The asset is
 * read twice: first for its bounds only, then decoded at the power-of-two sample size those bounds
 * allow. The view's tag is the handshake: only a view still tagged with this path gets the
 * drawable, and clearing the tag marks the cell as loaded.
 */
package com.quavalor.perritostiernos;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset in the background, scaled down to its view, caches it and sets it on the
 * view if the view still shows that photo.
 */
public class ImageLoadTask extends AsyncTask<ThumbnailLoader, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;
    private final Resources resources;
    // The view's width, which the photo is scaled down to
    private final int size;

    /**
     * Creates a task that loads the given asset into the view.
     *
     * @param imageView the view that shows the photo
     * @param path the photo's asset path
     */
    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        resources = imageView.getResources();
        // The layout width is read once, on the creating thread, before any background work
        // starts.
        size = imageView.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(ThumbnailLoader... loaders) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decoding returns no bitmap but fills outWidth and
            // outHeight.
            decode(options);

            // Halve the photo while it stays at least as large as the view
            options.inSampleSize = 1;
            // For a 1000x800 photo and a 250 px view, 500x400 still fits, so the sample size
            // becomes 2. The next step, 250x200, does not fit, so the photo decodes at 500x400.
            while (options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Each decode opens its own stream, because the first pass has already read through
            // its stream.
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }

            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // The drawable is cached before the view is checked, so it stays reusable even when
            // its view has moved on to another photo.
            loaders[0].cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream stream = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The view may have been recycled for another photo meanwhile
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A null tag tells a waiter such as TestSupport.awaitThumbnails that this cell is
            // done.
            imageView.setTag(null);
        }
    }
}
