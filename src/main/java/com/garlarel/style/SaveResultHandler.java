/*
 * Runs UI work that worker threads request by message code, on the handler's looper. Codes 1 and 2
 * open the waiting popup. Codes 3, 4 and 5 close it after save, wallpaper and share. Code 7 is a
 * delayed hint that the save and share paths cancel when they finish.
 */
package com.garlarel.style;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SaveResultHandler extends Handler {

    private HstyleThere activity;

    SaveResultHandler(HstyleThere editor) {
        activity = editor;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showWaitingPopup();
                break;
            case 2:
                activity.showWaitingPopup();
                break;
            case 3:
                // image saved
                activity.waitingPopup.dismiss();
                // The pending hint is removed so it does not appear after the save has already
                // finished.
                activity.handler.removeMessages(7);
                // Before KitKat, a media-mounted broadcast makes the gallery rescan storage. Later
                // versions scan just the saved file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    HstyleThere.broadcastMediaMounted(activity);
                } else {
                    HstyleThere.scanFile(activity, activity.savedFilePath);
                }
                Toast.makeText(activity.getApplicationContext(), "已保存到/Pictures/Hydrogen目录下", Toast.LENGTH_LONG).show();
                break;
            case 4:
                // wallpaper set
                activity.waitingPopup.dismiss();
                Toast.makeText(activity.getApplicationContext(), "已设置为壁纸", Toast.LENGTH_LONG).show();
                // The bitmap is recycled here, so it cannot be drawn again after this point.
                activity.appliedWallpaperBitmap.recycle();
                break;
            case 5:
                activity.handler.removeMessages(7);
                activity.waitingPopup.dismiss();
                break;
            case 7:
                // saving takes too long
                Toast.makeText(activity.activity, "如果长时间不能保存，试试设置里调低一档图片分辨率", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

}
