/*
 * Holds fixed answers for the wallpaper routes. Both switches are off, so only the failure dialog
 * does any work.
 */
package com.quavalor.perritostiernos;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Chooses how a wallpaper is set where the "Set as" chooser can't be used.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * Returns true if the intent route must be used on devices older than Android 2.3.
     *
     * @return false, as those devices use the WallpaperManager route
     */
    public static boolean forceIntentRoute() {
        return false;
    }

    /**
     * Returns true if a fallback dialog is shown when no app takes the "Set as" chooser.
     *
     * @return false, so the WallpaperManager route is used instead
     */
    public static boolean isFallbackDialogAvailable() {
        return false;
    }

    /**
     * Shows a dialog telling that the wallpaper could not be set.
     *
     * @param activity the activity that shows the dialog
     */
    public static void showFallbackDialog(Activity activity) {
        // The OK button has no listener, so tapping it only dismisses the dialog. The dialog shows
        // at once over the given activity.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.failed_to_set_wallpaper)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
