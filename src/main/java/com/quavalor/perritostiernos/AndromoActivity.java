/*
 * Gives the app's screens a common onCreate. The subclass sets its layout through the abstract
 * setContentView. When it enables a toolbar, that layout's R.id.toolbar becomes the support action
 * bar, and the subclass's isParentReachable decides whether the up arrow shows. Subclasses also
 * answer analytics, window-colour and detail questions through the abstract getters.
 * ParentNavigationHelper offers a class-loading check over getParentClassNamesArray that a
 * subclass can use to answer isParentReachable.
 */
package com.quavalor.perritostiernos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's activities: sets the layout, makes its Toolbar the action bar and shows
 * the up arrow only when the activity has a reachable parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Works out whether an activity's parent tree names an activity that can be reached.
     */
    public static class ParentNavigationHelper {

        /**
         * Returns true if the activity's parent tree names a class that exists in the app.
         *
         * @param activity the activity whose parents are checked
         * @param style the display style of the activity
         * @return true if a parent activity can be reached, false otherwise
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            // Tries each name in order and stops at the first class that loads. Names that fail to
            // load are skipped silently, and an empty array gives false.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before the toolbar is looked up, or findViewById would
        // find nothing.
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // After setSupportActionBar the toolbar is the action bar, so it can be set up at
            // once.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Sets the toolbar's title.
     *
     * @param titleId the string resource id of the title
     */
    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the activity's content view.
     */
    protected abstract void setContentView();
}
