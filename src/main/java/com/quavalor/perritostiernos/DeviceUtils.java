/*
 * Reads the framework's own boolean resource through the system Resources, which need no app
 * context.
 */
package com.quavalor.perritostiernos;

import android.content.res.Resources;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Returns true if the device has no wallpaper service, as the framework's
     * config_enableWallpaperService says.
     *
     * @return true if wallpapers are not supported, false otherwise
     */
    public static boolean isWallpaperUnsupported() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        // getIdentifier gives 0 when the platform lacks the resource, and wallpapers then count as
        // supported.
        return id != 0 && !system.getBoolean(id);
    }
}
