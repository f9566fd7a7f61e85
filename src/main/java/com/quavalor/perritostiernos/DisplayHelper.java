/*
 * Gives the display's density bucket in dpi, for example 160 on an mdpi screen or 480 on xxhdpi.
 */
package com.quavalor.perritostiernos;

import android.content.Context;

/**
 * Facts about the display.
 */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    /**
     * Returns the display's density in dots per inch.
     *
     * @param context a context of the app
     * @return the display's density
     */
    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
