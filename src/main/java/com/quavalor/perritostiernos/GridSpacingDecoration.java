/*
 * Adds the same margin on all four sides of every grid cell, so neighbouring cells end up twice
 * that far apart.
 */
package com.quavalor.perritostiernos;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of the photo grid apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    // The space around each cell in pixels, one density-independent pixel
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // density is 1.0 at mdpi, which gives 1 px, and 1.5 at hdpi, which rounds to 2 px.
        spacing = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
