/*
 * Used in color-only mode: it calls MainActivity.applyWallpaper on a worker thread, posting
 * handler message 7 before the call and 11 after it.
 */
package com.garlarel;

final class
ColorWallpaperApplyThread extends Thread {
    private MainTouchListener listener;

    ColorWallpaperApplyThread(MainTouchListener listener) {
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
