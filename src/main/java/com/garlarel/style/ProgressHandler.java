/*
 * Turns what-codes from the worker threads into popup and toast work on this handler's looper
 * thread. Code 2 shows the waiting popup, 3 ends a save, 4 ends a wallpaper change, 5 ends a
 * share, and 6 is a delayed hint. Codes 3 and 5 remove a pending 6, so the hint appears only when
 * the work outlasts the 8200 ms delay.
 */
package com.garlarel.style;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

// 保存和分享图片线程转UI主线程
final class ProgressHandler extends Handler {

    private HstyleTwo activity;

    ProgressHandler(HstyleTwo context) {
        activity = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.showWaitingPopup();
                break;
            case 3:
                activity.waitingPopup.dismiss();
                activity.handler.removeMessages(6);
                // Below KitKat notifyMediaMounted runs; from KitKat on, scanImageFile is given
                // savedPath.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    HstyleTwo.notifyMediaMounted(activity);
                } else {
                    HstyleTwo.scanImageFile(activity, activity.savedPath);
                }
                Toast.makeText(activity.getApplicationContext(), "\u5df2\u4fdd\u5b58\u5230/Pictures/Hydrogen\u76ee\u5f55\ufffd?", Toast.LENGTH_LONG).show();
                break;
            case 4:
                activity.waitingPopup.dismiss();
                Toast.makeText(activity.getApplicationContext(), "已设置为壁纸", Toast.LENGTH_LONG).show();
                // The wallpaper bitmap is recycled at this point and cannot be drawn afterwards.
                activity.wallpaperBitmap.recycle();
                break;
            case 5:
                activity.handler.removeMessages(6);
                activity.waitingPopup.dismiss();
                break;
            case 6:
                Toast.makeText(activity.activity, "如果长时间不能保存，试试设置里调低一档图片分辨率", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
