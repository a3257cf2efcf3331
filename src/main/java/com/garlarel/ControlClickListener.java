/*
 * Turns taps on the main screen, its adjustment panels and its popups into changes to fields on
 * the shared MainActivity, then pushes the new values back into that activity's views and setters.
 * The +/-1 buttons step one layout or blur value inside a range that depends on screen size and on
 * the other values. The panel and tab taps only switch which controls are visible. The save and
 * add-image taps hand work to SaveImageThread, SaveColorImageThread or a permission dialog; each
 * of these keeps this listener as its parent and reaches the activity through it. lastActionTime
 * is read and written both by the blur steps and by the save button, so the two debounce each
 * other.
 */
package com.garlarel;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 监听各控件的点击事件：
 * 实现 OnClickListener
 */

final class ControlClickListener implements View.OnClickListener {
    /**
     * Every case reads and writes activity fields directly; the dialog listeners and save threads
     * reach the same activity through this field on their parent.
     */
    MainActivity activity;

    ControlClickListener(MainActivity activity) {
        this.activity = activity;
    }

    // 处理点击事件
    @Override
    public final void onClick(View v) {
        // A switch on R.id values compiles only while those ids are compile-time constants, as
        // they are in an application module.
        int id = v.getId();
        switch (id) {
            case R.id.iv_title:
                // 打开抽屉菜单
                activity.drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.tv_blur_less:
                // 调整背景图片模糊程度：-1
                if (System.currentTimeMillis() - activity.lastActionTime > 317) {

                    // The time is stamped before the range check, so a tap at the limit still
                    // restarts the 317 ms window. Example: last stamp at 1000 ms, tap at 1200
                    // gives 200, which is not above 317, so it is ignored; a tap at 1400 gives 400
                    // and goes through.
                    activity.lastActionTime = System.currentTimeMillis();

                    if (activity.blurRadius <= 50) {

                        // Steps down only while 0 < radius <= 50, so the radius stops at 0; 1
                        // becomes 0, and at 0 nothing changes.
                        if (0 < activity.blurRadius) {
                            activity.blurRadius -= 1;
                            // blurRadius is not an int, so it is truncated for the seek bar and
                            // the label.
                            activity.blurSeekBar.setProgress((int) activity.blurRadius);
                            activity.blurValueText.setText("" + (int) activity.blurRadius);
                            // In color-only mode, or before a source image exists, only the number
                            // and the seek bar move; nothing is re-blurred.
                            if (activity.blurBitmap != null && !activity.onlyColorMode) {
                                MainActivity.blurBackground(activity, activity.blurBitmap);
                                // blurBackground leaves its result in backgroundBitmap, which is then
                                // shown as the background.
                                activity.blurImageView.setImageBitmap(activity.backgroundBitmap);
                                // Each accepted step re-blurs the full image on the UI thread; the
                                // 317 ms window limits how often that can happen.
                                MainActivity.startSaveBackgroundThread(activity);
                            }
                        }
                    }
                }
                break;

            case R.id.tv_blur_plus:
                // 调整背景图片模糊程度：+1
                if (System.currentTimeMillis() - activity.lastActionTime > 317) {

                    activity.lastActionTime = System.currentTimeMillis();

                    if (activity.blurRadius < 50) {
                        // Steps up only while 0 <= radius < 50, so the top value is 50; 49 becomes
                        // 50, and at 50 nothing changes.
                        if (0 <= activity.blurRadius) {
                            activity.blurRadius += 1;
                            activity.blurValueText.setText("" + (int) activity.blurRadius);
                            activity.blurSeekBar.setProgress((int) activity.blurRadius);
                            if (activity.blurBitmap != null && !activity.onlyColorMode) {
                                MainActivity.blurBackground(activity, activity.blurBitmap);
                                activity.blurImageView.setImageBitmap(activity.backgroundBitmap);
                                MainActivity.startSaveBackgroundThread(activity);
                            }
                        }
                    }
                }
                break;

            case R.id.tv_round_less:
                // 调整封面显示尺寸：-1
                double roundMax = activity.screenWidth / 2;
                // Size shrinks while it is above 0 and no more than half the screen width; for a
                // width of 1080 the cap is 540.
                if (activity.roundPixelSize > 0) {
                    if (activity.roundPixelSize <= roundMax) {
                        activity.roundPixelSize -= 1;
                        activity.roundSeekBar.setProgress((int) activity.roundPixelSize);
                        // The seek bar is moved first, then setRoundSize applies the same value to
                        // the layout.
                        activity.setRoundSize(activity.roundPixelSize);
                    }
                }
                break;

            // roundMax was declared in the case above; all cases of a switch share one scope, so
            // it is only assigned here, not declared again.
            case R.id.tv_round_plus:
                // 调整封面显示尺寸：+1
                roundMax = activity.screenWidth / 2;
                if (activity.roundPixelSize >= 0) {
                    // Grows until it reaches half the screen width, so it never goes past the cap
                    // that the shrink case checks.
                    if (activity.roundPixelSize < roundMax) {
                        activity.roundPixelSize += 1;
                        activity.roundSeekBar.setProgress((int) activity.roundPixelSize);
                        activity.setRoundSize(activity.roundPixelSize);
                    }
                }
                break;

            case R.id.tv_main_width_less:

                // 调整主印象显示宽度：-1
                if (activity.mainShowWidth > 300) {
                    // Width shrinks while it is above 300 and no more than the screen width.
                    if (activity.mainShowWidth <= activity.screenWidth) {
                        activity.mainShowWidth -= 1;
                        // The seek bar counts from 300, so a width of 450 is shown as progress 150
                        // and progress 0 means a width of 300.
                        activity.mainWidthSeekBar.setProgress(activity.mainShowWidth - 300);
                        activity.setMainWidth(activity.mainShowWidth);
                    }
                }
                break;

            case R.id.tv_main_width_plus:
                // 调整主印象显示宽度：+1
                if (activity.mainShowWidth >= 300) {
                    // Width grows while it is below screenWidth, so it tops out at the full screen
                    // width.
                    if (activity.mainShowWidth < activity.screenWidth) {
                        activity.mainShowWidth += 1;
                        activity.mainWidthSeekBar.setProgress(activity.mainShowWidth - 300);
                        activity.setMainWidth(activity.mainShowWidth);
                    }
                }
                break;

            case R.id.tv_main_hight_less:
                // 调整主印象显示高度：-1
                if (activity.mainShowHeight > 10) {
                    // Height shrinks while it is above 10 and no more than the screen height minus
                    // the title height. For a screen of 1920 and a title of 200, the top is 1720.
                    if (activity.mainShowHeight <= activity.screenHeight - activity.titleHeight) {
                        activity.mainShowHeight -= 1;
                        // The height seek bar counts from 10, so a height of 110 is progress 100.
                        activity.mainHeightSeekBar.setProgress(activity.mainShowHeight - 10);
                        activity.setMainHeight(activity.mainShowHeight);
                    }
                }
                break;

            case R.id.tv_main_hight_plus:
                // 调整主印象显示高度：+1
                if (activity.mainShowHeight > 0) {
                    // Grows while it is above 0 and below the height left under the title, so main
                    // area and title together never pass screenHeight.
                    if (activity.mainShowHeight < activity.screenHeight - activity.titleHeight) {
                        activity.mainShowHeight += 1;
                        activity.mainHeightSeekBar.setProgress(activity.mainShowHeight - 10);
                        activity.setMainHeight(activity.mainShowHeight);
                    }
                }
                break;

            case R.id.tv_title_hight_less:
                // 调软件标题区域高度：-1
                if (activity.titleHeight > 0) {
                    // Title height and main height limit each other: the title may take only what
                    // is left of screenHeight after mainShowHeight.
                    if (activity.titleHeight <= activity.screenHeight - activity.mainShowHeight) {
                        activity.titleHeight -= 1;
                        // Unlike width and main height, the title seek bar has no offset, so
                        // progress equals the height in pixels.
                        activity.titleHeightSeekBar.setProgress(activity.titleHeight);
                        activity.setTitleHeight(activity.titleHeight);
                    }
                }
                break;

            case R.id.tv_title_hight_plus:
                // 调软件标题区域高度：+1
                if (activity.titleHeight >= 0) {
                    if (activity.titleHeight < activity.screenHeight - activity.mainShowHeight) {
                        activity.titleHeight += 1;
                        activity.titleHeightSeekBar.setProgress(activity.titleHeight);
                        activity.setTitleHeight(activity.titleHeight);
                    }
                }
                break;

            case R.id.tv_param:
                // 显示图片调整控件
                activity.imagePanel.setVisibility(View.GONE);
                activity.paramPanel.setVisibility(View.VISIBLE);
                activity.colorScroll.setVisibility(View.GONE);
                activity.imageTab.setTextColor(0x88ffffff);
                activity.paramTab.setTextColor(0xffe91e63);
                break;

            case R.id.tv_image:
                // 显示个别图片调整控件
                activity.hideAdjustPanels();
                activity.paramPanel.setVisibility(View.GONE);
                activity.imagePanel.setVisibility(View.VISIBLE);
                activity.paramTab.setTextColor(0x88ffffff);
                activity.imageTab.setTextColor(0xffe91e63);
                break;

            case R.id.iv_title_hight:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.titleHeightIcon.setImageResource(R.drawable.title_hight_down);
                activity.tipText1.setTextColor(0xffe91e63);
                // hideAdjustPanels runs before this panel is made visible, so the chosen panel
                // ends up shown whatever hideAdjustPanels does to it.
                activity.hideAdjustPanels();
                activity.titleHeightPanel.setVisibility(View.VISIBLE);
                activity.titleHeightValueText.setText("" + activity.titleHeight);
                break;

            case R.id.iv_round:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.roundIcon.setImageResource(R.drawable.round_down);
                activity.tipText2.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.roundPanel.setVisibility(View.VISIBLE);
                // The +/-1 cases in this method never set this label, so it is filled from the
                // current value each time the panel opens.
                activity.roundValueText.setText("" + (int) activity.roundPixelSize);
                break;

            case R.id.iv_main_width:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.widthIcon.setImageResource(R.drawable.main_width_down);
                activity.tipText3.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.mainWidthPanel.setVisibility(View.VISIBLE);
                activity.widthValueText.setText("" + activity.mainShowWidth);
                break;

            case R.id.iv_main_hight:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.heightIcon.setImageResource(R.drawable.main_hight_down);
                activity.tipText4.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.mainHeightPanel.setVisibility(View.VISIBLE);
                activity.mainHeightValueText.setText("" + activity.mainShowHeight);
                break;

            case R.id.iv_blur:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.blurIcon.setImageResource(R.drawable.blur_down);
                activity.tipText5.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.blurPanel.setVisibility(View.VISIBLE);
                activity.blurValueText.setText("" + (int) activity.blurRadius);
                break;

            // Each tpN case repeats the matching icon case above, so tapping the tip text works
            // like tapping the icon. A change to one case must be copied to its twin.
            case R.id.tp1:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.titleHeightIcon.setImageResource(R.drawable.title_hight_down);
                activity.tipText1.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.titleHeightPanel.setVisibility(View.VISIBLE);
                activity.titleHeightValueText.setText("" + activity.titleHeight);
                break;

            case R.id.tp2:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.roundIcon.setImageResource(R.drawable.round_down);
                activity.tipText2.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.roundPanel.setVisibility(View.VISIBLE);
                activity.roundValueText.setText("" + (int) activity.roundPixelSize);
                break;

            case R.id.tp3:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.widthIcon.setImageResource(R.drawable.main_width_down);
                activity.tipText3.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.mainWidthPanel.setVisibility(View.VISIBLE);
                activity.widthValueText.setText("" + activity.mainShowWidth);
                break;

            case R.id.tp4:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.heightIcon.setImageResource(R.drawable.main_hight_down);
                activity.tipText4.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.mainHeightPanel.setVisibility(View.VISIBLE);
                activity.mainHeightValueText.setText("" + activity.mainShowHeight);
                break;

            case R.id.tp5:
                // 显示对应调整选项
                activity.applyThemeIcons();
                activity.blurIcon.setImageResource(R.drawable.blur_down);
                activity.tipText5.setTextColor(0xffe91e63);
                activity.hideAdjustPanels();
                activity.blurPanel.setVisibility(View.VISIBLE);
                activity.blurValueText.setText("" + (int) activity.blurRadius);
                break;


            case R.id.btn_save:

                // Saving needs more than 2017 ms since the last stamp. This stamp is shared with
                // the blur steps, so a blur tap just before saving triggers the "too fast" toast.
                if (System.currentTimeMillis() - activity.lastActionTime > 2017) {
                    activity.lastActionTime = System.currentTimeMillis();
                    if (!activity.onlyColorMode) {
                        // In image mode both the preview and the blurred background must exist.
                        // With & both sides are evaluated, but the result is the same as with &&.
                        if (activity.previewBitmap != null & activity.backgroundBitmap != null) {
                            // A new thread is started per accepted tap; the time check above is
                            // what spaces these starts apart.
                            new SaveImageThread(this).start();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Color-only mode draws no background bitmap, so only the preview is
                        // required.
                        if (activity.previewBitmap != null) {
                            // 纯色背景模式
                            new SaveColorImageThread(this).start();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息一下吧~", Toast.LENGTH_SHORT).show();
                    // A rejected tap also restarts the window, so tapping on and on keeps the save
                    // button blocked until the taps pause for over 2017 ms.
                    activity.lastActionTime = System.currentTimeMillis();
                }
                break;

            // While firstPermission is set, a non-cancelable dialog comes first. Both of its
            // buttons clear the flag, so later taps go straight to pickBlurImage unless something
            // sets the flag again.
            case R.id.iv_add_blur:
                // 选择图片：需要存储卡权限
                if (activity.firstPermission) {
                    // The dialog is built on activity.activity rather than the application context
                    // used for the toasts.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
                    builder.setTitle("权限申请")
                            .setMessage("小氢打开图片需要手机里的存储卡权限呢，请在打开的窗口中设置噢，已给权限或安卓6.0以下的手机可忽略")
                            .setPositiveButton("去设置", new PermissionDialogPositiveListener(this))
                            .setNegativeButton("忽略", new PermissionDialogNegativeListener(this));
                    builder.setCancelable(false);// 返回键不能取消
                    builder.show();
                } else {
                    activity.pickBlurImage();
                }
                break;

            case R.id.iv_colors:
                // 打开纯色背景选择面板
                activity.showColorPopup();
                // The image drawable is cleared so the solid color shows through. The color strip
                // and controls are hidden while the popup is open; the popup's cancel and confirm
                // cases show the controls again.
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.colorScroll.setVisibility(View.GONE);
                activity.controlLayout.setVisibility(View.GONE);
                break;

            case R.id.iv_m_color1:
                // 选择纯色背景
                activity.blurColor = activity.colorSample1;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color2:
                // 选择纯色背景
                activity.blurColor = activity.colorSample2;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color3:
                // 选择纯色背景
                activity.blurColor = activity.colorSample3;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color4:
                // 选择纯色背景
                activity.blurColor = activity.colorSample4;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color5:
                // 选择纯色背景
                activity.blurColor = activity.colorSample5;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color6:
                // 选择纯色背景
                activity.blurColor = activity.colorSample6;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color7:
                // 选择纯色背景
                activity.blurColor = activity.colorSample7;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color8:
                // 选择纯色背景
                activity.blurColor = activity.colorSample8;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color9:
                // 选择纯色背景
                activity.blurColor = activity.colorSample9;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color10:
                // 选择纯色背景
                activity.blurColor = activity.colorSample10;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color11:
                // 选择纯色背景
                activity.blurColor = activity.colorSample11;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;

            case R.id.iv_m_color12:
                // 选择纯色背景
                activity.blurColor = activity.colorSample12;
                activity.blurImageView.setImageDrawable(null);
                activity.setBlurColor(activity.blurColor);
                activity.onlyColorMode = true;
                break;


            case R.id.btn_color_cancel:
                // 背景色参数：取消
                activity.blurColor = activity.lastColor;
                activity.colorPopup.dismiss();
                activity.controlLayout.setVisibility(View.VISIBLE);
                MainActivity.releaseColorPopup(activity, null);
                // If the mode is still image mode, the blurred bitmap is put back, because opening
                // the popup cleared the image. Otherwise the restored color is applied.
                if (!activity.onlyColorMode) {
                    if (activity.backgroundBitmap != null) {
                        activity.blurImageView.setImageBitmap(activity.backgroundBitmap);
                    }
                } else {
                    activity.setBlurColor(activity.blurColor);
                }
                break;

            case R.id.btn_color_sure:
                // 背景色参数：确定
                activity.colorPopup.dismiss();
                // Confirm keeps whatever blurColor holds now and forces color-only mode, even if
                // no swatch was tapped.
                activity.onlyColorMode = true;
                activity.controlLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_color_pik:
                // 打开#rgb输入框
                activity.showColorInputPopup();
                break;

            case R.id.btn_color_cancel_pik:
                // 取消#rgb输入
                activity.colorPickPopup.dismiss();
                break;

            case R.id.btn_color_sure_pik:
                // #rgb输入：确定，更新拾色器显示
                String colorText = "#ff" + activity.colorEdit.getText().toString().trim();
                try {
                    activity.blurColor = Color.parseColor(colorText);
                    activity.colorPicker.setColor(activity.blurColor);
                    activity.colorPicker.setOldCenterColor(activity.blurColor);
                    // lastColor now matches the typed color, so a later cancel in the color popup
                    // returns to it.
                    activity.lastColor = activity.blurColor;
                    activity.colorPickPopup.dismiss();
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
                    // On failure, blurColor and the picker keep their old values and the input
                    // popup stays open for another try.
                    e.printStackTrace();
                }
                break;

            case R.id.btn_sd_cancel:
                // 存储卡缺失提醒：退出
                activity.sdPopup.dismiss();
                break;

            case R.id.btn_sd_sure:
                // 存储卡缺失提醒：不再显示
                activity.sdPopup.dismiss();
                // The flag is cleared before saveFirstRunFlag runs, which reads it from the
                // activity.
                activity.firstRun = false;
                activity.saveFirstRunFlag();
                break;

            case R.id.btn_templet_title_cancel:
                // 模板标题：取消保存
                activity.templetPopup.dismiss();
                break;

            case R.id.btn_templet_title_sure:
                // 模板标题：确定保存
                activity.templetPopup.dismiss();
                activity.templetTitle = activity.templetTitleEdit.getText().toString().trim();
                // A blank or all-space title falls back to the default name before saveAsTemplet
                // runs, so a template never gets an empty title.
                if (activity.templetTitle.equals("")) {
                    activity.templetTitle = "我的模板";
                }
                MainActivity.saveAsTemplet(activity);
                break;

            case R.id.tv_my_song:
                // 打开音乐简介弹窗
                activity.showSongPopup();
                break;

            case R.id.btn_song_cancel_pik:
                activity.songPopup.dismiss();
                break;

            case R.id.btn_song_sure_pik:
                activity.songPopup.dismiss();
                // The trimmed text is stored and shown at once. Cancel leaves mySong untouched.
                activity.mySong = activity.songEdit.getText().toString().trim();
                activity.mySongText.setText(activity.mySong);
                break;
            default:
                break;
        }
    }
}
