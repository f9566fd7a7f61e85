/*
 * Long-presses a grid cell and checks the context menu it opens. It then shares the photo and
 * follows the shared Uri back through the content resolver to FileAssetProvider, comparing the
 * bytes and MIME type with the asset itself.
 */
package com.quavalor.perritostiernos;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The long-press menu, and sharing a photo through FileAssetProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A photo's share Uri is the provider's authority followed by the photo's asset path.
     */
    private static final String PROVIDER = "content://com.quavalor.perritostiernos.provider.FileAssetProvider/";

    @Test
    public void aLongPressOffersWallpaperAndShareAndShareHandsOnThePhotosBytes() throws Exception {
        Gallery69763 gallery = Robolectric.buildActivity(Gallery69763.class).setup().get();
        Menu menu = TestSupport.longPress(gallery, 2);
        // The header title is read reflectively, because the Menu interface has no getter for it.
        assertEquals("Photo", ReflectionHelpers.callInstanceMethod(menu, "getHeaderTitle").toString());
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0), share = menu.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(2, share.getItemId());

        // The share goes out as a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        gallery.onContextItemSelected(share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        String photo = TestSupport.photoPath(gallery, 2);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + photo), stream);
        // openInputStream reaches FileAssetProvider.openAssetFile, so equal bytes show that the
        // Uri names the same asset.
        assertArrayEquals(TestSupport.read(gallery.getAssets().open(photo)), TestSupport.read(gallery.getContentResolver().openInputStream(stream)));
        // The type comes from FileAssetProvider.getType, which guesses it from the .jpg name.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
    }

    @Test(expected = FileNotFoundException.class)
    public void anUnknownAssetIsNotFound() throws Exception {
        Gallery69763 gallery = Robolectric.buildActivity(Gallery69763.class).setup().get();
        // openAssetFile turns the asset manager's failure into the FileNotFoundException this test
        // expects.
        gallery.getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery69763/none.jpg"));
    }
}
