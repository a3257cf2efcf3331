/*
 * Handles every click in the HstyleTwo editor by view id, writing the host activity's fields and
 * then asking it to redraw. Color swatches, the live picker and hex entry all set hColor, which is
 * followed by refreshShadeImage and a colorPreview update. The height buttons keep mainHeight,
 * shadeHeight and their seek bars in step. Save, share and wallpaper each check that the cropped
 * image file exists before starting a worker thread that reports through the host's handler. A 317
 * ms debounce on lastTimestamp guards every branch.
 */
package com.garlarel.style;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.garlarel.ImageUtils;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;

import java.io.File;

// 点击事件监听器类
final class HstyleTwoClickListener implements View.OnClickListener {

    /**
     * The HstyleTwo whose fields every branch reads and writes. Dialog listeners and worker
     * threads also reach the activity through this field.
     */
    HstyleTwo host;

    HstyleTwoClickListener(HstyleTwo context) {
        host = context;
    }

    @Override
    public final void onClick(View v) {
        // 防止快速重复点击
        if (System.currentTimeMillis() - host.lastTimestamp > 317L) {
            // Only clicks more than 317 ms after the last accepted one get here, so a double tap
            // 200 ms apart runs its action once.
            host.lastTimestamp = System.currentTimeMillis();
            // Ids not listed match no case, so the click only updates the timestamp.
            switch (v.getId()) {
                case R.id.btn_left:
                    // When isSaved is true, settings are written and the activity closes at once;
                    // otherwise the back dialog decides.
                    if (host.isSaved) {
                        host.saveSettings();
                        host.finish();
                    } else {
                        host.showBackDialog();
                    }
                    break;
                case R.id.btn_back_cancel:
                    host.backDialogPopup.dismiss();
                    break;
                // Dismisses the dialog, then runs the same save-and-close path as an already saved
                // back press.
                case R.id.btn_back_sure:
                    host.backDialogPopup.dismiss();
                    host.saveSettings();
                    host.finish();
                    break;
                // Only shows the swatch strip; the color changes when one of the swatches below is
                // tapped.
                case R.id.iv_h_choose_color:
                    host.swatchScrollView.setVisibility(View.VISIBLE);
                    break;
                // Each of the twelve swatch cases copies its preset into hColor, redraws the
                // shaded image, then paints the preview with the same value.
                case R.id.iv_m_color1:
                    host.hColor = host.swatchColor1;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color2:
                    host.hColor = host.swatchColor2;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color3:
                    host.hColor = host.swatchColor3;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color4:
                    host.hColor = host.swatchColor4;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color5:
                    host.hColor = host.swatchColor5;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color6:
                    host.hColor = host.swatchColor6;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color7:
                    host.hColor = host.swatchColor7;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color8:
                    host.hColor = host.swatchColor8;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color9:
                    host.hColor = host.swatchColor9;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color10:
                    host.hColor = host.swatchColor10;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color11:
                    host.hColor = host.swatchColor11;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                case R.id.iv_m_color12:
                    host.hColor = host.swatchColor12;
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                // Opens the full color picker and hides the control layout until the picker's
                // cancel or sure button restores it.
                case R.id.iv_colors:
                    host.showColorPickerPopup();
                    host.controlLayout.setVisibility(View.GONE);
                    break;
                // Cancel rolls hColor back to pickedColor, discarding any color set while the
                // popup was open, then redraws with the restored value.
                case R.id.btn_color_cancel:
                    host.hColor = host.pickedColor;
                    host.colorPickerPopup.dismiss();
                    host.controlLayout.setVisibility(View.VISIBLE);
                    HstyleTwo.clearColorPickerPopup(host, null);
                    host.refreshShadeImage();
                    host.colorPreview.setBackgroundColor(host.hColor);
                    break;
                // Sure keeps the hColor last set while the popup was open; only the layout
                // visibility is restored.
                case R.id.btn_color_sure:
                    host.colorPickerPopup.dismiss();
                    host.controlLayout.setVisibility(View.VISIBLE);
                    break;
                // Switches to the parameter tab: the inactive label gets translucent white
                // 0x88ffffff and the active one gets opaque 0xffe91e63.
                case R.id.tv_param:
                    host.imageLayout.setVisibility(View.GONE);
                    host.paramLayout.setVisibility(View.VISIBLE);
                    host.swatchScrollView.setVisibility(View.GONE);
                    host.imageLabel.setTextColor(0x88ffffff);
                    host.paramLabel.setTextColor(0xffe91e63);
                    break;
                // Switches back to the image tab, closes any open height panel, and swaps the
                // label colors.
                case R.id.tv_image:
                    host.hideHeightLayouts();
                    host.paramLayout.setVisibility(View.GONE);
                    host.imageLayout.setVisibility(View.VISIBLE);
                    host.paramLabel.setTextColor(0x88ffffff);
                    host.imageLabel.setTextColor(0xffe91e63);
                    break;
                // Raises mainHeight by one only while it is between 1 and maxHeight. For example,
                // with maxHeight 10, a height of 10 is left unchanged.
                case R.id.tv_main_hight_plus:
                    if (host.mainHeight > 0 && host.mainHeight < host.maxHeight) {
                        host.mainHeight++;
                        // Seek bar progress is height minus one, so height 5 sets progress 4. The
                        // seek listener ignores this call because fromUser is false.
                        host.mainSeekBar.setProgress(host.mainHeight - 1);
                        host.shadeHeightSeekBar.setMax(host.mainHeight - 1);
                        host.refreshMainHeightImage();
                        host.refreshShadeImage();
                    }
                    break;
                // Lowers mainHeight by one but never below 1; a height of 1 fails the check and
                // stays.
                case R.id.tv_main_hight_less:
                    if (host.mainHeight > 1 && host.mainHeight <= host.maxHeight) {
                        host.mainHeight--;
                        host.mainSeekBar.setProgress(host.mainHeight - 1);
                        host.shadeHeightSeekBar.setMax(host.mainHeight - 1);
                        host.refreshMainHeightImage();
                        host.refreshShadeImage();
                    }
                    break;
                // Either the shade-height icon or its label opens the shade panel. Before that,
                // all tabs are reset, this tab is highlighted and the other height panels are
                // hidden.
                case R.id.iv_shade_hight:
                case R.id.tp4:
                    host.resetHeightTabs();
                    host.shadeHeightButton.setImageResource(R.drawable.main_hight_down);
                    host.shadeHeightLabel.setTextColor(0xffe91e63);
                    host.hideHeightLayouts();
                    host.shadeHeightLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.tp3:
                case R.id.iv_main_hight:
                    host.resetHeightTabs();
                    host.mainHeightButton.setImageResource(R.drawable.main_hight_down);
                    host.mainHeightLabel.setTextColor(0xffe91e63);
                    host.hideHeightLayouts();
                    host.mainHeightLayout.setVisibility(View.VISIBLE);
                    break;
                // Raises shadeHeight by one but keeps it at or below mainHeight. For example,
                // shade 4 with main 4 stays 4.
                case R.id.tv_shade_hight_plus:
                    if (host.shadeHeight > 0 && host.shadeHeight < host.mainHeight) {
                        host.shadeHeight++;
                        host.shadeHeightSeekBar.setProgress(host.shadeHeight - 1);
                        host.refreshShadeImage();
                    }
                    break;
                // Lowers shadeHeight by one, never below 1, and sets its seek bar to height minus
                // one.
                case R.id.tv_shade_hight_less:
                    if (host.shadeHeight > 1 && host.shadeHeight <= host.mainHeight) {
                        host.shadeHeight--;
                        host.shadeHeightSeekBar.setProgress(host.shadeHeight - 1);
                        host.refreshShadeImage();
                    }
                    break;
                case R.id.btn_color_pik:
                    host.showColorPikDialog();
                    break;
                case R.id.btn_color_cancel_pik:
                    host.colorPikPopup.dismiss();
                    break;
                case R.id.btn_color_sure_pik:
                    // Prefixes full alpha to the typed hex, so the input e91e63 becomes #ffe91e63,
                    // an opaque color.
                    String colorText = "#ff" + host.colorHexInput.getText().toString().trim();
                    try {
                        // pickedColor is set too, so a later cancel in the picker popup falls back
                        // to this typed color. The picker's center and old-center colors are also
                        // set to match.
                        host.hColor = Color.parseColor(colorText);
                        host.colorPicker.setColor(host.hColor);
                        host.colorPicker.setOldCenterColor(host.hColor);
                        host.pickedColor = host.hColor;
                        host.colorPikPopup.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(host.getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_h_mained:
                case R.id.iv_h_colord:
                    HstyleTwo.toggleFullScreen(host);
                    break;
                case R.id.iv_h_choose_main:
                    // On first launch a dialog comes before the picker. Both of its buttons clear
                    // isFirstLaunch, so later taps go straight to the picker.
                    if (host.isFirstLaunch) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
                        builder.setTitle("权限申请")
                                .setMessage("\u5c0f\u6c22\u6253\u5f00\u56fe\u7247\ufffd?\u8981\u624b\u673a\u91cc\u7684\u5b58\u50a8\u5361\u6743\u9650\u5462\uff0c\u8bf7\u5728\u6253\u5f00\u7684\u7a97\u53e3\u4e2d\u8bbe\u7f6e\u5662\uff0c\u5df2\u7ed9\u6743\u9650\u6216\u5b89\ufffd?6.0\u4ee5\u4e0b\u7684\u624b\u673a\u53ef\u5ffd\u7565")
                                .setPositiveButton("\u53bb\u8bbe\ufffd?", new HstyleTwoSettingsListener(HstyleTwoClickListener.this))
                                .setNegativeButton("忽略", new HstyleTwoIgnoreListener(HstyleTwoClickListener.this));
                        //设置对话框不可取消
                        builder.setCancelable(false);
                        // Because setCancelable(false) blocks back presses and outside taps, the
                        // dialog closes only through one of its two buttons.
                        builder.show();
                    } else {
                        // startActivityForResult hands 916200 back as the request code along with
                        // the picker's result.
                        Intent intent = new Intent(host, PickOrTakeImageActivity.class);
                        host.startActivityForResult(intent, 916200);
                    }
                    break;
                // Save, share and wallpaper all require the cropped image file to exist. Each then
                // does its work on a new thread so the click returns at once, and progress is
                // reported through the host's handler.
                case R.id.btn_h_save:
                    if (new File(ImageUtils.getCropHImagePath()).exists()) {
                        new SaveThread(HstyleTwoClickListener.this).start();
                    } else {
                        Toast.makeText(host.getApplicationContext(), "\u5148\ufffd?\ufffd\u62e9\u56fe\u7247\ufffd?", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_h_share:
                    if (new File(ImageUtils.getCropHImagePath()).exists()) {
                        new ShareThread(HstyleTwoClickListener.this).start();
                    } else {
                        Toast.makeText(host.getApplicationContext(), "\u5148\ufffd?\ufffd\u62e9\u56fe\u7247\ufffd?", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_h_wallpaper:
                    if (new File(ImageUtils.getCropHImagePath()).exists()) {
                        new WallpaperThread(HstyleTwoClickListener.this).start();
                    } else {
                        Toast.makeText(host.getApplicationContext(), "\u5148\ufffd?\ufffd\u62e9\u56fe\u7247\ufffd?", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
