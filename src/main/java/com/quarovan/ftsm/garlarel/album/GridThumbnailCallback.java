/*
 * Draws a loaded grid thumbnail onto the grid view tagged with the same path; ImageGridAdapter
 * sets that tag on each cell's thumbnail.
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** Listener for grid-thumbnail-loading job */
final class GridThumbnailCallback  implements BitmapCallback {

    private ImageGridAdapter adapter;

    GridThumbnailCallback(ImageGridAdapter adapter){
        this.adapter = adapter;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onBitmapLoaded(final Bitmap bmp,
            final String path, final Object... args) {
        if(bmp!=null){
            BitmapDrawable drawable = new BitmapDrawable(this.adapter.activity.getResources(),bmp);
            View view = this.adapter.activity.imageGrid.findViewWithTag(path);
            // If no view has that tag, the cell now shows another path, so the stale bitmap is not
            // drawn.
            if(view!=null) view.setBackgroundDrawable(drawable);
        }
    }

}
