/*
 * Shows one photo at full size. The position from the opening intent indexes the
 * Gallery69763_photo_files string array, and the file named there is read from the assets under
 * Gallery69763.PHOTO_ASSET_BASE_PATH and decoded into R.id.photo. The base onCreate has already
 * set photo_content_main and the toolbar, so the title and the image view exist when this code
 * runs. No up arrow is shown, because isParentReachable is false.
 */
package com.quavalor.perritostiernos;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo at the position that the gallery hands on in the extra "index_position".
 */
public class Gallery69763_Content extends AndromoActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery69763_activity_title);

        // A missing extra means position 0, and a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        int position = getIntent().getIntExtra("index_position", 0);
        String photo = getResources().getStringArray(R.array.Gallery69763_photo_files)[position];
        try {
            InputStream stream = getAssets().open(Gallery69763.PHOTO_ASSET_BASE_PATH + photo);
            try {
                ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
            } finally {
                // The stream is closed even when decoding fails. A failure to open only prints its
                // trace and leaves the view empty.
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery69763_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the parent tree's class names; this screen is left with the back key, so none.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
