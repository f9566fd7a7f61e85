/*
 * Helpers shared by Launch and the tests. They rely on two gallery conventions: a thumbnail view
 * keeps a tag until its drawable is set, and a long press opens a context menu held by the window.
 */
package com.quavalor.perritostiernos;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/** What the start and the tests share: waiting for the grid's thumbnails, reading a photo, the long-press menu. */
final class TestSupport {

    static final String PHOTOS = "Gallery69763/gallery_514730_533898_69763/";

    private TestSupport() {
    }

    /** Runs the main looper until every cell's background load has set its thumbnail, for 10 s at most. */
    static void awaitThumbnails(RecyclerView grid) throws InterruptedException {
        // If the deadline passes, this returns quietly and leaves any later assertion to fail.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the onPostExecute calls that pool threads have posted, which set the
            // drawables and clear the tags.
            shadowOf(Looper.getMainLooper()).idle();
            boolean pending = false;
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Only children attached right now are checked, and a non-null tag means that cell
                // is still loading.
                pending |= grid.getChildAt(i).findViewById(R.id.thumbnail).getTag() != null;
            }
            if (!pending) {
                return;
            }
            // The pause lets pool threads finish decoding before the next idle.
            Thread.sleep(20);
        }
    }

    /** The colour at the centre of the photo that the view shows. */
    static int centreColour(ImageView view) {
        // The cast fails unless the view shows a BitmapDrawable.
        android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Long-presses the grid's cell at that position, and returns the context menu that the window then holds. */
    static Menu longPress(Gallery69763 gallery, int position) {
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
        // The menu is read reflectively from the window's private mContextMenu field.
        return ReflectionHelpers.getField(gallery.getWindow(), "mContextMenu");
    }

    /** The asset path of the photo at that position of Gallery69763_photo_files. */
    static String photoPath(Context context, int position) {
        // This uses Gallery69763_photo_files, the same list that Gallery69763_Content indexes by
        // position.
        return PHOTOS + context.getResources().getStringArray(R.array.Gallery69763_photo_files)[position];
    }

    /** All the bytes of a stream, which is then closed. */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Loops until read returns -1 at the end of the stream, copying only the n bytes that each
        // read filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
