/*
 * Used in image mode once previewBitmap and backgroundBitmap exist: it calls applyWallpaper on a
 * worker thread, sending message 7 before and 11 after.
 */
package com.garlarel;

final class
WallpaperApplyThread extends Thread {
    private MainTouchListener listener;

    WallpaperApplyThread(MainTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.mainHandler.sendEmptyMessage(7);
        MainActivity.applyWallpaper(listener.activity);
        listener.activity.mainHandler.sendEmptyMessage(11);
        super.run();
    }
}
