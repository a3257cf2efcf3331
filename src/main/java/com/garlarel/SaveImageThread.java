/*
 * Saves the wallpaper off the UI thread and shows a waiting popup for the save. If saving still
 * runs after 8200 ms, code 18 shows a hint.
 */
package com.garlarel;

// 后台保存图片
final class SaveImageThread extends Thread {
    private ControlClickListener parent;

    SaveImageThread(ControlClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // 显示等待提示框
        parent.activity.mainHandler.sendEmptyMessage(7);
        // 保存时间过长时提示调低分辨率
        parent.activity.mainHandler.sendEmptyMessageDelayed(18, 8200);
        // saveWallpaperImage runs on this thread and returns only when the save is done. The 10
        // sent next dismisses the popup and removes the 18 if it has not fired yet.
        MainActivity.saveWallpaperImage(parent.activity);
        parent.activity.mainHandler.sendEmptyMessage(10);
        super.run();
    }
}
