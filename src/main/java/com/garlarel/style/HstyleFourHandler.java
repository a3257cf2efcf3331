/*
 * Turns message codes sent from worker threads into UI work on the looper of the thread that
 * created it: showing or dismissing the waiting popup, swapping in the preview, media scanning and
 * toasts. Codes 1 and 2 open the popup; 20, 3, 4 and 5 close it after preview, save, wallpaper and
 * share; 6 is a delayed slow-save hint.
 */
package com.garlarel.style;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HstyleFourHandler extends Handler {
    private HstyleFour owner;
    HstyleFourHandler(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                owner.showWaitingPopup();
                break;
            case 20:
                owner.waitingPopup.dismiss();
                owner.previewView.setImageBitmap(owner.previewBitmap);
                break;
            case 2:
                owner.showWaitingPopup();
                break;
            case 3:
                // Save finished, so the delayed hint queued by the save thread is withdrawn before
                // it can show.
                owner.uiHandler.removeMessages(6);
                owner.waitingPopup.dismiss();
                // Below API 19 the whole storage is rescanned; from 19 up, only the saved path is
                // passed to scanImage.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
                    HstyleFour.notifyMediaMounted(owner);
                else
                    HstyleFour.scanImage(owner, owner.savedPath);
                Toast.makeText(owner.getApplicationContext(), "已保存到/Pictures/Hydrogen目录下", Toast.LENGTH_LONG).show();
                break;
            case 4:
                owner.waitingPopup.dismiss();
                Toast.makeText(owner.getApplicationContext(), "已设置为壁纸", Toast.LENGTH_LONG).show();
                break;
            case 5:
                // Share finished; the pending hint is cancelled the same way as after a save.
                owner.uiHandler.removeMessages(6);
                owner.waitingPopup.dismiss();
                break;
            case 6:
                Toast.makeText(owner.activity,"如果长时间不能保存，试试设置里调低一档图片分辨率",Toast.LENGTH_LONG).show();
            default:break;
        }
    }
}
