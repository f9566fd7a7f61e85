/*
 * Stand-in for the ad service's banner loader, which is not rebuilt here: it leaves the banner
 * slot empty, so the app runs without an ad network.
 */
package com.quavalor.perritostiernos;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {

    private AdBannerLoader() {
    }

    /**
     * Would load a banner ad into the layout; the stand-in leaves it empty.
     *
     * @param activity the activity that shows the banner
     * @param layout the banner slot
     */
    public static void load(Activity activity, LinearLayout layout) {
    }
}
