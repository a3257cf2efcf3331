/*
 * Runs on the main thread the UI work that worker threads request with small integer codes:
 * showing and dismissing the waiting popup, showing saved images, starting background saves,
 * refreshing the gallery and shutting down the app. Code 18 is a delayed hint, and codes 8 and 10
 * remove it once a save has ended; code 16 schedules 17, which finishes and exits.
 */
package com.garlarel;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 消息处理器
 */

final class MainHandler extends Handler {
    private MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                // 显示等待对话框
                activity.showWaitingPopup();
                break;

            case 7:
                // 保存图片时的等待对话框
                activity.showWaitingPopup();
                break;

            case 8:
                // 关闭等待对话框
                activity.mainHandler.removeMessages(18);
                activity.waitingPopup.dismiss();
                break;

            case 9:
                // 主页面纯色背景处理
                MainActivity.startSaveBackgroundThread(activity);
                break;

            case 10:
                // 关闭等待对话框
                activity.mainHandler.removeMessages(18);
                activity.waitingPopup.dismiss();
                // 通知系统更新相册
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    MainActivity.broadcastMediaMounted(activity);
                } else {
                    MainActivity.scanMediaFile(activity, activity.wallpaperPath);
                }
                Toast.makeText(activity.getApplicationContext(), "已保存到/Pictures/Hydrogen目录", Toast.LENGTH_SHORT).show();
                break;

            case 11:
                // 提示已设置壁纸
                activity.waitingPopup.dismiss();
                Toast.makeText(activity.getApplicationContext(), "已设置为壁纸", Toast.LENGTH_SHORT).show();
                break;

            case 12:
                // 显示存储卡提醒
                activity.showSdDialog();
                break;

            case 13:
                // 显示原图预览
                activity.waitingPopup.dismiss();
                activity.mainImageView.setImageBitmap(activity.previewBitmap);
                break;

            case 14:
                // 用模糊图做背景图
                activity.waitingPopup.dismiss();
                activity.blurImageView.setImageBitmap(activity.backgroundBitmap);
                // A newly blurred background switches the app back from color-only mode before the
                // background is saved.
                activity.onlyColorMode = false;
                MainActivity.startSaveBackgroundThread(activity);
                break;

            case 15:
                // 保存失败吐司
                Toast.makeText(activity.getApplicationContext(), "哎呀小氢保存不了这张图片呢，试试小一点的分辨率或图片质量", Toast.LENGTH_LONG).show();
                break;

            case 16:
                Toast.makeText(activity.activity, "您可能用了假软件，请从酷安网或应用宝下载正版，程序即将退出", Toast.LENGTH_LONG).show();
                // The exit is delayed 3200 ms so the long toast is visible before code 17 closes
                // the app.
                activity.mainHandler.sendEmptyMessageDelayed(17, 3200);
                break;

            case 17:
                // finish closes the activity, and System.exit then ends the whole process.
                activity.finish();
                System.exit(0);
                break;

            case 18:
                Toast.makeText(activity.activity, "如果长时间不能保存，试试设置里调低一档图片分辨率", Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }
}
