package com.garlarel.style;

/**
 * Sets the wallpaper off the UI thread; message 4 hides the waiting popup and recycles the
 * wallpaper bitmap.
 */
final class WallpaperThread2 extends Thread {
    private ButtonClickListener clickListener;

    WallpaperThread2(ButtonClickListener listener) {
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
