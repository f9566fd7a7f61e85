/*
 * Starts activities through the given Activity's own startActivity, so callers share one static
 * entry point that keeps no state.
 */
package com.quavalor.perritostiernos;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the activities that the app's screens open.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Starts the activity that the intent names.
     *
     * @param activity the activity that starts it
     * @param intent the intent of the activity to start
     */
    public static void launch(Activity activity, Intent intent) {
        // Throws ActivityNotFoundException when no installed activity resolves the intent, and
        // leaves that to the caller.
        activity.startActivity(intent);
    }
}
