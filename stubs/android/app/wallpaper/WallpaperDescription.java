/*
 * Stand-in for the host, not the app: Robolectric 4.18.1's WallpaperManager shadow names this
 * Android 16 class, which android-all 15 lacks, so WallpaperManager can't load on SDK 35 without
 * it. It holds only the member that the shadow calls.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * getCropHints always gives an empty SparseArray here, unlike Android's, which returns the stored
 * hints.
 */
public final class WallpaperDescription {

    /** The crop hints of the wallpaper: none. */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
