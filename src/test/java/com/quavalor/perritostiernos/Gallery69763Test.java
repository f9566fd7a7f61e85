/*
 * Starts Gallery69763 under Robolectric with native graphics, so assets decode into real pixels,
 * and checks the grid's column count, cell size and thumbnails. The screen qualifiers fix the size
 * in dp at mdpi, where one dp is one pixel, so cell widths compare as whole numbers. The last test
 * drives ThumbnailLoader and ImageLoadTask directly to check what happens when a view has been
 * recycled.
 */
package com.quavalor.perritostiernos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import static com.quavalor.perritostiernos.TestSupport.PHOTOS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The started gallery shows the photos as a square grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery69763Test {

    @Test
    @Config(qualifiers = "w1000dp-h1800dp-mdpi")
    public void startShowsEveryPhotoAsASquareCellOfTheGrid() throws Exception {
        Gallery69763 gallery = Robolectric.buildActivity(Gallery69763.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Thumbnails load on background threads, so this waits until every visible cell has its
        // drawable.
        TestSupport.awaitThumbnails(grid);

        assertEquals("Perritos Tiernos", gallery.getSupportActionBar().getTitle().toString());
        // The masked display options must lack DISPLAY_HOME_AS_UP, which means no up arrow is
        // shown.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // min(1000, 1800) / 3 = 333 fits 3 columns with a strip left over, so 4 columns of 250
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String[] photos = gallery.getResources().getStringArray(R.array.Gallery69763_photo_index_files);
        // Every photo must be on screen at once, because only attached children are counted.
        assertEquals(photos.length, grid.getChildCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            assertEquals(250, thumbnail.getLayoutParams().height);
            try (InputStream asset = gallery.getAssets().open(PHOTOS + photos[i])) {
                Bitmap photo = BitmapFactory.decodeStream(asset);
                // The thumbnail is a sampled-down copy, so its centre pixel is compared with the
                // centre pixel of the full photo.
                assertEquals(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2), TestSupport.centreColour(thumbnail));
            }
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void aWidthThatDividesEvenlyKeepsThreeColumns() {
        Gallery69763 gallery = Robolectric.buildActivity(Gallery69763.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);

        // 1080 / 3 = 360 exactly, so no strip is left over to force a fourth column.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(360, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void aThumbnailIsCachedAndSetOnlyWhereTheViewStillShowsItsPath() throws Exception {
        ThumbnailLoader loader = ThumbnailLoader.getInstance(RuntimeEnvironment.getApplication());
        // The loader is a singleton, so an earlier test may already have cached this path.
        loader.cache.evictAll();
        String path = PHOTOS + "perrito_2.jpg";
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        // A 40 px layout width becomes the task's target size.
        recycled.setLayoutParams(new android.widget.LinearLayout.LayoutParams(40, 40));
        // The view is tagged with a different photo, as a cell reused for another position would
        // be.
        recycled.setTag(PHOTOS + "perrito_3.jpg");

        ImageLoadTask task = new ImageLoadTask(recycled, path);
        assertNull(loader.loadDrawable(path, task));
        // get waits for doInBackground to finish, and idling the main looper then runs
        // onPostExecute.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The tag did not match, so no drawable was set and the tag was left as it was.
        assertNull(recycled.getDrawable());
        assertEquals(PHOTOS + "perrito_3.jpg", recycled.getTag());
        // The background pass still cached the drawable, so this call is a cache hit and its task
        // never runs.
        assertNotNull(loader.loadDrawable(path, new ImageLoadTask(recycled, path)));
    }
}
