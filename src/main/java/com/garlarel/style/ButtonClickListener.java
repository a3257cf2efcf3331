/*
 * Handles every click on the HstyleFive screen in one listener, choosing the action by view id and
 * working directly on the activity's public fields: colour values, popups, the control layout and
 * bitmaps. Colour actions change imageColor and then call applyShadeColor, and lastColor holds the
 * value a cancel goes back to. Save, wallpaper and share start a worker thread that reports back
 * through the activity's handler. One shared lastTime value drops any click that comes too soon
 * after the last one accepted.
 */
package com.garlarel.style;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.garlarel.R;

final class ButtonClickListener implements View.OnClickListener {
    HstyleFive activity;
    ButtonClickListener(HstyleFive activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 针对两次点击时间间隔过短
        if (System.currentTimeMillis() - activity.lastTime > 317L) {
            activity.lastTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.btn_color_sure_pik:// 手动输入确定
                    // The "#ff" prefix makes the colour fully opaque, so the user types six hex
                    // digits. Example: "00ff00" becomes "#ff00ff00", opaque green. Empty input or
                    // eight digits gives a string that parseColor rejects.
                    String colorText = "#ff" + activity.colorHexEdit.getText().toString().trim();
                    try {
                        activity.imageColor = Color.parseColor(colorText);
                        activity.colorPicker.setColor(activity.imageColor);
                        activity.colorPicker.setOldCenterColor(activity.imageColor);
                        // Recording lastColor here means a later picker cancel returns to this
                        // typed colour.
                        activity.lastColor = activity.imageColor;
                        activity.colorPikPopup.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(activity.getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_color_sure:// 取色确定
                    // Confirming keeps imageColor as it is, because the picker's change listener
                    // has already applied each colour.
                    activity.colorPopup.dismiss();
                    activity.controlLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_color_cancel_pik:// 手动输入退出
                    activity.colorPikPopup.dismiss();
                    break;
                case R.id.btn_color_cancel:// 取色取消
                    // imageColor is restored before applyShadeColor runs, so the preview goes back
                    // to the colour from before the picker opened.
                    activity.imageColor = activity.lastColor;
                    activity.colorPopup.dismiss();
                    activity.controlLayout.setVisibility(View.VISIBLE);
                    activity.colorPopup = null;
                    activity.applyShadeColor();
                    break;
                case R.id.btn_color_pik:// 手动输入
                    activity.showColorPikPopup();
                    break;
                case R.id.btn_back_sure:// 退出保存
                    activity.backDialogPopup.dismiss();
                    // Settings are saved before finish, so they are stored before the activity
                    // closes.
                    activity.saveSettings();
                    activity.finish();
                    break;
                case R.id.btn_back_cancel:// 取消退出
                    activity.backDialogPopup.dismiss();
                    break;
                // Both centre images fall through to the same toggle.
                case R.id.iv_five_shade:// 点击中心图片
                case R.id.iv_five_main:// 点击中心图片
                    activity.toggleControls();
                    break;
                case R.id.btn_h_save:// 保存到外部
                    // Each of the three export actions needs mainBitmap. Without one, only a toast
                    // is shown and no thread starts.
                    if (activity.mainBitmap != null) {
                        new HstyleFiveSaveThread(this).start();
                    } else
                        Toast.makeText(activity.getApplicationContext(), "先\ufffd?\ufffd择图片\ufffd?", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_h_wallpaper:// 设置壁纸
                    if (activity.mainBitmap != null) {
                        new HstyleFiveWallpaperThread(this).start();
                    } else
                        Toast.makeText(activity.getApplicationContext(), "先\ufffd?\ufffd择图片\ufffd?", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_h_share:// 分享图片
                    if (activity.mainBitmap != null) {
                        new HstyleFiveShareThread(this).start();
                    } else
                        Toast.makeText(activity.getApplicationContext(), "先\ufffd?\ufffd择图片\ufffd?", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.iv_h_choose_color:// 显示颜色列表
                    activity.mainColorScroll.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_h_choose_main:// 外部选取图片
                    // On first run a dialog that cannot be cancelled is shown, so the user must
                    // press one of its two buttons. Both buttons clear isFirstRun, so later clicks
                    // go straight to chooseImage.
                    if (activity.isFirstRun) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity.activity);
                        dialog.setTitle("权限申请")
                                .setMessage(
                                        "小氢打开图片\ufffd?\u8981手机里的存储卡权限呢，请在打开的窗口中设置噢，已给权限或安\ufffd?6.0以下的手机可忽略")
                                .setPositiveButton("去设\ufffd?", new PermissionGrantListener(this))
                                .setNegativeButton("忽略", new PermissionCancelListener(this));
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        activity.chooseImage();
                    }
                    break;
                case R.id.btn_left:// 退出按钮
                    // When bitmapReady is set, the screen saves and exits at once. Otherwise the
                    // user is asked to confirm through the back dialog.
                    if (activity.bitmapReady) {
                        activity.saveSettings();
                        activity.finish();
                    } else
                        activity.showBackDialog();
                    break;
                // Each of the twelve swatches copies its preset sample colour into imageColor and
                // applies it.
                case R.id.iv_m_color1:
                    activity.imageColor = activity.sampleColor1;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color2:
                    activity.imageColor = activity.sampleColor2;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color3:
                    activity.imageColor = activity.sampleColor3;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color4:
                    activity.imageColor = activity.sampleColor4;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color5:
                    activity.imageColor = activity.sampleColor5;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color6:
                    activity.imageColor = activity.sampleColor6;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color7:
                    activity.imageColor = activity.sampleColor7;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color8:
                    activity.imageColor = activity.sampleColor8;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color9:
                    activity.imageColor = activity.sampleColor9;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color10:
                    activity.imageColor = activity.sampleColor10;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color11:
                    activity.imageColor = activity.sampleColor11;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_m_color12:
                    activity.imageColor = activity.sampleColor12;
                    activity.applyShadeColor();
                    break;
                case R.id.iv_colors:
                    activity.showColorPopup();
                    // The controls are hidden while the colour popup is open. Both the confirm and
                    // cancel buttons of that popup make them visible again.
                    activity.controlLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
