/*
 * Dispatches every click in the editor screen by view id, changing the owner's shared fields
 * directly. Tab and tool buttons switch which panel is visible; plus and minus buttons step a
 * height or blur value, mirror it into its label and seek bar, and redraw; save, wallpaper and
 * share each start a worker thread that reports back through the owner's uiHandler. Other ids
 * drive the color popups, the permission prompt and leaving the screen.
 */
package com.garlarel.style;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.garlarel.R;

final class StyleClickListener implements View.OnClickListener {
    /**
     * Package-visible so the worker threads and dialog listeners built from this listener can
     * reach the activity as owner.owner.
     */
    HstyleFour owner;
    StyleClickListener(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void onClick(View v) {
        // Clicks arriving within 317 ms of the previous accepted click are dropped; e.g. lastTime
        // 1000 and now 1300 gives 300 <= 317, so the click is ignored.
        if(System.currentTimeMillis()-owner.lastTime<=317)
            return;//回调间隔>0.317秒
        // Only accepted clicks move the timestamp, so a burst of taps cannot keep extending the
        // lockout.
        owner.lastTime=System.currentTimeMillis();
        switch (v.getId()){
            case R.id.tv_param:
                owner.imageLayout.setVisibility(View.GONE);
                owner.paramLayout.setVisibility(View.VISIBLE);
                owner.colorScroll.setVisibility(View.GONE);
                // The active tab label is tinted 0xffe91e63 and the inactive one dimmed to
                // semi-transparent white 0x88ffffff.
                owner.imageTabText.setTextColor(0x88ffffff);
                owner.paramTabText.setTextColor(0xffe91e63);
                break;
            case R.id.tv_image:
                // Unlike the param tab, the image tab also calls hideLayouts before switching
                // panels.
                owner.hideLayouts();
                owner.paramLayout.setVisibility(View.GONE);
                owner.imageLayout.setVisibility(View.VISIBLE);
                owner.paramTabText.setTextColor(0x88ffffff);
                owner.imageTabText.setTextColor(0xffe91e63);
                break;
            // Each tool opens from its icon or its label id. resetIconColors runs before this
            // tool's pressed icon and accent tint are set, and hideLayouts before its panel is
            // made visible, so the new state is applied last.
            case R.id.iv_main_hight:
            case R.id.tp3:
                owner.resetIconColors();
                owner.mainHeightIcon.setImageResource(R.drawable.main_hight_down);
                owner.mainHeightLabel.setTextColor(0xffe91e63);
                owner.hideLayouts();
                owner.mainHeightLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_blur:
            case R.id.tp5:
                owner.resetIconColors();
                owner.blurIcon.setImageResource(R.drawable.blur_down);
                owner.blurLabel.setTextColor(0xffe91e63);
                owner.hideLayouts();
                owner.blurLayout.setVisibility(View.VISIBLE);
                // The blur label is refreshed on open with the radius truncated to an int.
                owner.blurValue.setText(""+(int)owner.blurRadius);
                break;
            case R.id.tp2:
            case R.id.iv_top_hight:
                owner.resetIconColors();
                owner.topHeightIcon.setImageResource(R.drawable.main_hight_down);
                owner.topHeightLabel.setTextColor(0xffe91e63);
                owner.hideLayouts();
                owner.topHeightLayout.setVisibility(View.VISIBLE);
                // The top-height label is refreshed on open; the main and ground panels do not
                // refresh theirs here.
                owner.topHeightValue.setText(""+owner.topHeight);
                break;
            case R.id.tp4:
            case R.id.iv_g_hight:
                owner.resetIconColors();
                owner.groundHeightIcon.setImageResource(R.drawable.triangle_hight_down);
                owner.groundHeightLabel.setTextColor(0xffe91e63);
                owner.hideLayouts();
                owner.groundHeightLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_main_hight_plus:
                // Stepping up is allowed from 0 to screenHeight-1, so the value never exceeds
                // screenHeight; e.g. with screenHeight 1920, 1919 becomes 1920 and a further press
                // does nothing.
                if(owner.middleHeight>=0 && owner.middleHeight<owner.screenHeight){
                    owner.middleHeight++;
                    owner.mainHeightValue.setText(""+owner.middleHeight);
                    // The seek bar is set in code, so its listener sees fromUser false and does
                    // not write middleHeight again; the preview is rebuilt here instead.
                    owner.mainHeightBar.setProgress(owner.middleHeight);
                    owner.startPreviewThread();
                }
                break;
            case R.id.tv_main_hight_less:
                // Stepping down needs a value above 0, keeping the floor at 0.
                if(owner.middleHeight>0 && owner.middleHeight<=owner.screenHeight){
                    owner.middleHeight--;
                    owner.mainHeightValue.setText(""+owner.middleHeight);
                    owner.mainHeightBar.setProgress(owner.middleHeight);
                    owner.startPreviewThread();
                }
                break;
            case R.id.tv_blur_plus:
                // Blur is capped at 50: the plus step runs only for 0 to 49, so the radius stays
                // within 0 to 50.
                if(owner.blurRadius<50 && owner.blurRadius>=0){
                    owner.blurRadius++;
                    owner.blurValue.setText(""+(int)owner.blurRadius);
                    owner.blurBar.setProgress((int)owner.blurRadius);
                    // Same guard as the blur seek bar: without a source image or in color-only
                    // mode the number changes but no blur is applied.
                    if(owner.sourceBitmap!=null&&!owner.onlyColor){
                        owner.applyBlur(owner.sourceBitmap);
                        owner.backgroundView.setImageBitmap(owner.blurredBitmap);
                    }
                }
                break;
            case R.id.tv_blur_less:
                // Minus runs only from 1 to 50, so the radius never drops below 0.
                if(owner.blurRadius<=50 && owner.blurRadius>0){
                    owner.blurRadius--;
                    owner.blurBar.setProgress((int)owner.blurRadius);
                    owner.blurValue.setText(""+(int)owner.blurRadius);
                    if(owner.sourceBitmap!=null&&!owner.onlyColor){
                        owner.applyBlur(owner.sourceBitmap);
                        owner.backgroundView.setImageBitmap(owner.blurredBitmap);
                    }
                }
                break;
            case R.id.btn_h_save:
                // scaledSource marks that an image has been picked; without it, each of save,
                // wallpaper and share only shows a toast.
                if(owner.scaledSource!=null){
                    // The work runs on a new thread that reports progress back through uiHandler
                    // messages.
                    new HstyleFourSaveThread(this).start();
                }else {
                    Toast.makeText(owner.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_h_wallpaper:
                if(owner.scaledSource!=null){
                    new WallpaperSetThread(this).start();
                }else {
                    Toast.makeText(owner.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_h_share:
                if(owner.scaledSource!=null){
                    new ShareImageThread(this).start();
                }else {
                    Toast.makeText(owner.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_top_hight_plus:
                // Same bounds as the main height: plus only below screenHeight, minus only above
                // 0.
                if(owner.topHeight>=0 && owner.topHeight<owner.screenHeight){
                    owner.topHeight++;
                    owner.topHeightValue.setText(""+owner.topHeight);
                    owner.topHeightBar.setProgress(owner.topHeight);
                    owner.startPreviewThread();
                }
                break;
            case R.id.tv_top_hight_less:
                if(owner.topHeight>0 && owner.topHeight<=owner.screenHeight){
                    owner.topHeight--;
                    owner.topHeightValue.setText(""+owner.topHeight);
                    owner.topHeightBar.setProgress(owner.topHeight);
                    owner.startPreviewThread();
                }
                break;
            case R.id.tv_g_hight_plus:
                // Triangle height uses the same 0 to screenHeight bounds and the same seek-bar
                // sync and preview rebuild.
                if(owner.triangleHeight>=0 && owner.triangleHeight<owner.screenHeight){
                    owner.triangleHeight++;
                    owner.groundHeightValue.setText(""+owner.triangleHeight);
                    owner.groundHeightBar.setProgress(owner.triangleHeight);
                    owner.startPreviewThread();
                }
                break;
            case R.id.tv_g_hight_less:
                if(owner.triangleHeight>0 && owner.triangleHeight<=owner.screenHeight){
                    owner.triangleHeight--;
                    owner.groundHeightValue.setText(""+owner.triangleHeight);
                    owner.groundHeightBar.setProgress(owner.triangleHeight);
                    owner.startPreviewThread();
                }
                break;
            case R.id.iv_h_choose_main:
                // On first run a dialog explains the storage permission; either button clears
                // firstRun, and only the ignore button goes on to the picker.
                if(owner.firstRun){
                    AlertDialog.Builder dialog=new AlertDialog.Builder(owner.activity);
                    dialog.setTitle("权限申请").setMessage("小氢打开图片需要手机里的存储卡权限呢，请在打开的窗口中设置噢，已给权限或安卓6.0以下的手机可忽略").setPositiveButton("去设置",new SettingsDialogListener(this)).setNegativeButton("忽略",new IgnoreDialogListener(this));
                    // Not cancelable, so the user must choose one of the two buttons, each of
                    // which clears firstRun.
                    dialog.setCancelable(false);
                    dialog.show();
                }else {
                    owner.pickImage();
                }
                break;
            case R.id.btn_left:
                // If bitmapReady is false a confirm dialog is shown instead of leaving; otherwise
                // preferences are saved and the activity finishes.
                if(!owner.bitmapReady)
                    owner.showBackDialog();
                else{
                    owner.savePreferences();
                    owner.finish();
                }
                break;
            case R.id.iv_g_back:
            case R.id.iv_g_main:
                // Either id toggles the controls through the activity's static helper.
                HstyleFour.toggleControls(owner);
                break;
            case R.id.iv_rotate_hight:
                // Flips rotated and rebuilds the preview in both branches.
                if(owner.rotated) {
                    owner.rotated = false;
                    owner.startPreviewThread();
                }else {
                    owner.rotated=true;
                    owner.startPreviewThread();
                }
                break;
            case R.id.iv_choose_color:
                owner.showColorScroll();
                break;
            case R.id.btn_color_cancel:
                // Cancel reverts backgroundColor to pickedColor, closes the popup, restores the
                // control layout and re-applies the reverted color.
                owner.backgroundColor=owner.pickedColor;
                owner.colorPopup.dismiss();
                owner.controlLayout.setVisibility(View.VISIBLE);
                HstyleFour.clearColorPopup(owner, null);
                owner.setBackgroundColor(owner.backgroundColor);
                break;
            case R.id.btn_color_sure:
                // Confirm keeps whatever color has already been applied; it only closes the popup
                // and restores the controls.
                owner.colorPopup.dismiss();
                owner.controlLayout.setVisibility(View.VISIBLE);
                break;
            // Each swatch applies one of the owner's twelve preset colors immediately; none of
            // them updates pickedColor.
            case R.id.iv_m_color1:
                owner. backgroundColor=owner.color1;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color2:
                owner. backgroundColor=owner.color2;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color3:
                owner. backgroundColor=owner.color3;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color4:
                owner. backgroundColor=owner.color4;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color5:
                owner. backgroundColor=owner.color5;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color6:
                owner. backgroundColor=owner.color6;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color7:
                owner. backgroundColor=owner.color7;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color8:
                owner. backgroundColor=owner.color8;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color9:
                owner. backgroundColor=owner.color9;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color10:
                owner. backgroundColor=owner.color10;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color11:
                owner. backgroundColor=owner.color11;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_m_color12:
                owner. backgroundColor=owner.color12;
                owner.setBackgroundColor(owner. backgroundColor);
                break;
            case R.id.iv_colors:
                // Opening the full color popup hides the color strip and the control layout; its
                // cancel and confirm buttons bring the control layout back.
                owner.showColorPopup();
                owner.colorScroll.setVisibility(View.GONE);
                owner.controlLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_color_pik:
                owner.showHexPopup();
                break;
            case R.id.btn_back_cancel:
                owner.backPopup.dismiss();
                break;
            // Confirming the back dialog saves preferences before finishing, like the direct exit
            // path.
            case R.id.btn_back_sure:
                owner.backPopup.dismiss();
                owner.savePreferences();
                owner.finish();
                break;
            case R.id.btn_color_cancel_pik:
                owner.hexPopup.dismiss();
                break;
            case R.id.btn_color_sure_pik:
                // The input is read as six hex digits with full alpha prefixed; e.g. e91e63
                // becomes #ffe91e63. Input that already holds alpha, like ffe91e63, yields ten
                // digits and fails to parse.
                String colorText="#ff"+owner.hexInput.getText().toString().trim();
                try {
                    // On success the color goes into the picker as both current and old center
                    // color and becomes pickedColor, so a later cancel reverts to it.
                    owner.backgroundColor=Color.parseColor(colorText);
                    owner.colorPicker.setColor(owner.backgroundColor);
                    owner.colorPicker.setOldCenterColor(owner.backgroundColor);
                    owner.pickedColor=owner.backgroundColor;
                    owner.hexPopup.dismiss();
                }catch (Exception e){
                    Toast.makeText(owner.getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                }
                break;
            default:
                break;
        }
    }
}
