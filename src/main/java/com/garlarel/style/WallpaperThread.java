/*
 * Runs applyWallpaper on its own thread between messages 2 and 4. Unlike save and share, it
 * schedules no delayed hint.
 */
package com.garlarel.style;

// 设置壁纸线程
final class WallpaperThread extends Thread {

    private HstyleTwoClickListener listener;

    WallpaperThread(HstyleTwoClickListener context) {
        listener = context;
    }

    @Override
    public final void run() {
        listener.host.handler.sendEmptyMessage(2);
        HstyleTwo.applyWallpaper(listener.host);
        listener.host.handler.sendEmptyMessage(4);
        super.run();
    }
}
