/*
 * Taps the sixth grid cell and checks the intent the gallery starts. It then builds
 * Gallery69763_Content from that intent and checks the photo it shows and its title.
 */
package com.quavalor.perritostiernos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a photo opens it in Gallery69763_Content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery69763_ContentTest {

    @Test
    public void aTapOpensThePhotoOfThatPosition() throws Exception {
        Gallery69763 gallery = Robolectric.buildActivity(Gallery69763.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Position 5 is the sixth child, and clicking its view must reach the gallery's item
        // listener.
        grid.getChildAt(5).performClick();

        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery69763_Content.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(5, opened.getIntExtra("index_position", -1));

        Gallery69763_Content content = Robolectric.buildActivity(Gallery69763_Content.class, opened).setup().get();
        try (InputStream asset = gallery.getAssets().open(TestSupport.photoPath(gallery, 5))) {
            Bitmap expected = BitmapFactory.decodeStream(asset);
            // Pixel (60, 60) of the full asset is compared with the centre pixel of the bitmap the
            // screen shows.
            assertEquals(expected.getPixel(60, 60), TestSupport.centreColour((ImageView) content.findViewById(R.id.photo)));
        }
        // The content screen's title must resolve to the same text as the gallery's title.
        assertEquals("Perritos Tiernos", content.getSupportActionBar().getTitle().toString());
    }
}
