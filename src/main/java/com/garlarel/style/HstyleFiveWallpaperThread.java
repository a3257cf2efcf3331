/*
 * Sets the wallpaper off the UI thread. Message 2 shows the waiting popup, and message 4 dismisses
 * it, reports success and recycles the wallpaper bitmap.
 */
package com.garlarel.style;

final class HstyleFiveWallpaperThread extends Thread {
    private ButtonClickListener clickListener;

    HstyleFiveWallpaperThread(ButtonClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void run() {
        clickListener.activity.handler.sendEmptyMessage(2);
        clickListener.activity.setAsWallpaper();
        clickListener.activity.handler.sendEmptyMessage(4);
        super.run();
    }
}
