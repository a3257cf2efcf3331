/*
 * Draws a loaded folder cover onto whichever directory-list view still carries the matching tag,
 * choosing the all-row tag when args[0] is "0".
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** Listener for directory-thumbnail-loading job */
final class DirectoryThumbnailCallback implements BitmapCallback {

    private DirectoryListAdapter adapter;

    DirectoryThumbnailCallback(DirectoryListAdapter adapter){
        this.adapter =adapter;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onBitmapLoaded(final Bitmap bmp, final String path,
            final Object... args) {
        if(bmp!=null){
            BitmapDrawable drawable = new BitmapDrawable(this.adapter.activity.getResources(),bmp);
            View view;
            if(args[0].toString().equals("0"))
                view = this.adapter.activity.directoryList.findViewWithTag(path+"all");
            else view = this.adapter.activity.directoryList.findViewWithTag(path);
            // If no view has that tag, the row was rebound or scrolled away, so the bitmap is
            // dropped.
            if(view!=null) view.setBackgroundDrawable(drawable);
        }
    }

}
