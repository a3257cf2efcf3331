/*
 * Saves a color-only wallpaper off the UI thread, with code 7 before the save and code 10 after
 * it. Unlike SaveImageThread, it schedules no slow-save hint.
 */
package com.garlarel;

// 后台保存图片：纯色背景
final class SaveColorImageThread extends Thread {
    private ControlClickListener parent;

    SaveColorImageThread(ControlClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.mainHandler.sendEmptyMessage(7);
        MainActivity.saveWallpaperImage(parent.activity);
        parent.activity.mainHandler.sendEmptyMessage(10);
        super.run();
    }
}
