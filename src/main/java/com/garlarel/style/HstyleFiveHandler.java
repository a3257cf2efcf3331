/*
 * Turns the numbered messages from the save, share and wallpaper threads into UI updates on the
 * thread whose looper it was created on. Message 2 shows the waiting popup. Messages 3, 4 and 5
 * dismiss it after a save, a wallpaper change or a share.
 */
package com.garlarel.style;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HstyleFiveHandler extends Handler {
    private HstyleFive activity;

    HstyleFiveHandler(HstyleFive activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.showWaitingPopup();
                break;
            case 3:
                activity.waitingPopup.dismiss();
                // Before KitKat the whole media store is refreshed. From KitKat on, only the file
                // at savedPath is scanned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.refreshMediaStore();
                } else {
                    activity.scanImageFile(activity.savedPath);
                }
                Toast.makeText(activity.getApplicationContext(), "已保存到/Pictures/Hydrogen目录\ufffd?", Toast.LENGTH_LONG).show();
                break;
            case 4:
                activity.waitingPopup.dismiss();
                Toast.makeText(activity.getApplicationContext(), "已设置为壁纸", Toast.LENGTH_LONG).show();
                // The wallpaper bitmap is recycled once the wallpaper is set, so it cannot be
                // drawn again after this.
                activity.wallpaperBitmap.recycle();
                break;
            case 5:
                activity.waitingPopup.dismiss();
                break;
        }
    }
}
