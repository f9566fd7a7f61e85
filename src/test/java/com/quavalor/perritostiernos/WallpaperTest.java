/*
 * Drives the "Set as wallpaper" item of a grid cell's context menu through each route these
 * assertions cover. The routes are an export with the storage permission, a repeated export, the
 * permission request with and without a rationale, and WallpaperManager when no app takes the
 * chooser. An exported photo is expected in the public Pictures folder under "Perritos Tiernos
 * Fondos", announced to the media scanner and recorded in MediaStore. The ACTION_ATTACH_DATA
 * chooser then carries that MediaStore row. Each test gets a fresh gallery from start, and the
 * permission starts out ungranted.
 */
package com.quavalor.perritostiernos;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A photo set as wallpaper, on every route that Gallery69763 has. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;
    private Gallery69763 gallery;
    private File folder;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        gallery = Robolectric.buildActivity(Gallery69763.class).setup().get();
        // The export folder is worked out here so the tests can read back what the gallery wrote.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Perritos Tiernos Fondos");
    }

    private void chooseWallpaper(int position) {
        // Item 0 of the long-press menu is "Set as wallpaper".
        gallery.onContextItemSelected(TestSupport.longPress(gallery, position).getItem(0));
    }

    private byte[] photo(int position) throws Exception {
        return TestSupport.read(gallery.getAssets().open(TestSupport.photoPath(gallery, position)));
    }

    /**
     * This consumes the next started activity, so a second call sees the one after it.
     */
    private Intent attachedData() {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real request, which must be ACTION_ATTACH_DATA for any image type.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        return attach;
    }

    @Test
    public void withThePermissionThePhotoIsExportedAndOfferedToSetAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        chooseWallpaper(4);

        // A first export, with no earlier file present, is named wallpaper.jpg.
        File exported = new File(folder, "wallpaper.jpg");
        assertArrayEquals(photo(4), Files.readAllBytes(exported.toPath()));
        // The first broadcast must ask the media scanner to index the exported file's path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported.getAbsolutePath(), scan.getData().getPath());
        Uri row = attachedData().getData();
        // The trailing /<id> is stripped, so a Uri such as .../images/media/17 must reduce to
        // EXTERNAL_CONTENT_URI itself.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), row.toString().replaceAll("/\\d+$", ""));
        // The inserted row's DATA column must name the exported file, which ties the row to that
        // file.
        assertEquals(exported.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void aRepeatGetsTheNextNumberAndReusesTheMediaRowOfItsFile() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        chooseWallpaper(0);
        // Draining the first chooser leaves the second export's chooser next in line.
        attachedData();
        final String[] lookedUp = new String[1];
        // From here on, queries on EXTERNAL_CONTENT_URI return this fake, which records the path
        // looked up and reports one row with id 42.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // The first selection argument is expected to be the exported file's absolute
                // path.
                lookedUp[0] = selectionArgs[0];
            }

            @Override
            public boolean moveToFirst() {
                // Reporting a first row makes the file count as already present in MediaStore.
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            @Override
            public int getInt(int columnIndex) {
                // Every int column reads 42, which must become the row id in the data Uri.
                return 42;
            }

            @Override
            public void close() {
            }
        });
        chooseWallpaper(1);

        // wallpaper.jpg already exists from the first export, so the next name takes the number 1.
        File second = new File(folder, "wallpaper1.jpg");
        assertArrayEquals(photo(1), Files.readAllBytes(second.toPath()));
        assertEquals(second.getAbsolutePath(), lookedUp[0]);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attachedData().getData());
    }

    @Test
    public void withoutThePermissionItIsAskedForAndOnlyAGrantSetsTheChosenPhoto() throws Exception {
        chooseWallpaper(3);
        // Without the permission, the gallery asks for it with request code 2 instead of
        // exporting.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // No rationale dialog comes first, because Robolectric reports by default that no
        // rationale is needed.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Cleared so that the null check below sees only what the permission results start.
        shadowOf(gallery).clearNextStartedActivities();

        // A denial and an empty result array, as for a cancelled request, must both start nothing.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // The permission is granted on the app as well, to match the GRANTED result passed to the
        // callback.
        shadowOf(app).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        attachedData();
        // The photo chosen before the request, at position 3, is the one that gets exported.
        assertArrayEquals(photo(3), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
    }

    @Test
    public void theRationaleComesFirstWhereAndroidAsksForOne() {
        // With a rationale due, choosing the item shows the dialog before any permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        chooseWallpaper(3);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Declining the rationale must not request the permission.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the button posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Choosing again shows the rationale anew, and accepting it leads to the request with code
        // 2.
        chooseWallpaper(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whereNoAppTakesTheChooserWallpaperManagerSetsItAndItsChangeIsToldOnce() {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes starting an intent that no activity resolves throw
        // ActivityNotFoundException, so the chooser cannot be taken.
        shadowOf(app).checkActivities(true);
        // A change broadcast before any choice must not show a toast; only a change the gallery
        // made itself is reported.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        chooseWallpaper(6);
        // The gallery fell back to WallpaperManager, which now holds a bitmap for the system
        // wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after a single set must give exactly one toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
