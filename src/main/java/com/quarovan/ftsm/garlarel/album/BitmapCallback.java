package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;

/**
 * {@link BitmapLoader} callback API
 */
public interface BitmapCallback {
    /**
     * When bitmap loaded , it will be called back to show the bitmap
     * 
     * @param bmp
     * @param path
     * @param args
     */
    public abstract void onBitmapLoaded(final Bitmap bmp, final String path,
            final Object... args);
}
