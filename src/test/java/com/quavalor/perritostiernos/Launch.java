/*
 * Stands in for the home screen. It finds the activity that the manifest marks as MAIN and
 * LAUNCHER for this package and runs it through the full lifecycle up to visible. It then prints
 * each cell's photo, size and centre colour, and saves a PNG of the whole window. It asserts
 * nothing and fails only if a step throws.
 */
package com.quavalor.perritostiernos;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the launcher's part, as Android would, and shows what the gallery shows.
 * Run it with `mvn -q test -Dtest=Launch`; it prints the grid and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken, and with no match get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Loading the class by its resolved name checks that the manifest entry really is the
        // gallery; the cast fails if another activity is the launcher. visible attaches the
        // window, so the cells are measured and laid out with real sizes.
        Gallery69763 gallery = (Gallery69763) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class), main)
                .create().start().resume().visible().get();

        RecyclerView grid = gallery.findViewById(R.id.recycler);
        TestSupport.awaitThumbnails(grid);
        System.out.println("Started " + launcher.activityInfo.name + ": " + gallery.getTitle());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Masking with 0xFFFFFF drops the alpha, so 0xFF336699 prints as 336699.
            System.out.println("cell " + i + ": " + gallery.adapter.photoNames[i] + ", "
                    + thumbnail.getWidth() + "x" + thumbnail.getHeight() + ", colour #"
                    + Integer.toHexString(TestSupport.centreColour(thumbnail) & 0xFFFFFF));
        }

        View screen = gallery.getWindow().getDecorView();
        // The decor view already has its laid-out size here, and the bitmap copies that size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The target folder must already
            // exist under the working directory, or the stream cannot open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
