/*
 * Routes every click in the style editor to the shared HstyleThere instance, which owns the state:
 * the back dialog, the parameter tabs and their panels, the height and blur steppers, and the
 * wallpaper, share and save actions. One listener serves all these views, so a single debounce
 * check on editor.lastClickTime covers them all. The stepper branches keep the label, the seek bar
 * and the numeric field in step. They then refresh the preview or re-blur the background. Dialog
 * buttons are routed to the separate listener classes, which reach the editor through this
 * listener's editor field.
 */
package com.garlarel.style;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garlarel.R;
import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;

final class StyleEditorClickListener implements View.OnClickListener {
    /**
     * Package-visible so the dialog listeners built here can reach the activity through this
     * listener.
     */
    HstyleThere editor;
    private static final int MIN_CLICK_DELAY_TIME = 317;

    StyleEditorClickListener(HstyleThere activity) {
        editor = activity;
    }

    @Override
    public final void onClick(View view) {
        // The timestamp moves only when a click is accepted. For example, if a click is accepted
        // at 1000 ms, a tap at 1200 ms is dropped and a tap at 1320 ms is accepted, because 320 >
        // 317.
        if (System.currentTimeMillis() - editor.lastClickTime > MIN_CLICK_DELAY_TIME) {
            editor.lastClickTime = System.currentTimeMillis();
            switch (view.getId()) {
                case R.id.btn_left: {
                    // While isReady is false, the back button asks for confirmation instead of
                    // leaving. The confirm button below saves and finishes, and the cancel button
                    // only closes the popup.
                    if (!editor.isReady) {
                        editor.showBackDialog();
                        break;
                    }
                    editor.saveSettings();
                    editor.finish();
                    break;
                }
                case R.id.btn_back_cancel: {
                    editor.backPopup.dismiss();
                    break;
                }
                case R.id.btn_back_sure: {
                    editor.backPopup.dismiss();
                    editor.saveSettings();
                    editor.finish();
                    break;
                }
                case R.id.iv_h_choose_main: {
                    // The first tap asks the user about storage permission instead of opening the
                    // picker. The positive button clears isFirstPermission; the negative button
                    // goes to PickImageClickListener. Because the dialog cannot be cancelled, one
                    // of the two buttons must be chosen.
                    if (editor.isFirstPermission) {
                        AlertDialog.Builder permissionAlert = new AlertDialog.Builder(editor.activity);
                        permissionAlert.setTitle("权限申请")
                                .setMessage("小氢打开图片需要手机里的存储卡权限呢，请在打开的窗口中设置噢，已给权限或安卓6.0以下的手机可忽略")
                                .setPositiveButton("去设置", new HstyleThereSettingsListener(this))
                                .setNegativeButton("忽略", new PickImageClickListener(this));
                        permissionAlert.setCancelable(false);
                        permissionAlert.show();
                        break;
                    }
                    //打开相册选择图片
                    Intent pickImageIntent = new Intent(editor, PickOrTakeImageActivity.class);
                    // The chosen image comes back through the editor's onActivityResult under this
                    // request code.
                    editor.startActivityForResult(pickImageIntent, 9162003);
                    break;
                }
                // The icon and its label share one action; resetParamIcons resets every tab before
                // this one is highlighted.
                case R.id.iv_main_hight:
                case R.id.tp3: {
                    editor.resetParamIcons();
                    editor.mainHeightIcon.setImageResource(R.drawable.main_hight_down);
                    editor.mainHeightLabel.setTextColor(-1499549);
                    editor.hideParamLayouts();
                    editor.mainHeightLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.tp4:
                case R.id.iv_g_hight: {
                    editor.resetParamIcons();
                    editor.gHeightIcon.setImageResource(R.drawable.main_hight_down);
                    editor.gHeightLabel.setTextColor(-1499549);
                    editor.hideParamLayouts();
                    editor.gHeightLayout.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.iv_blur:
                case R.id.tp5: {
                    editor.resetParamIcons();
                    editor.blurImage.setImageResource(R.drawable.blur_down);
                    editor.blurLabel.setTextColor(-1499549);
                    editor.hideParamLayouts();
                    editor.blurLayout.setVisibility(View.VISIBLE);
                    // blurRadius is not an int, so it is truncated for the label, as in the blur
                    // stepper branches.
                    editor.blurShow.setText(((int) editor.blurRadius) + "");
                    break;
                }

                case R.id.iv_g_main:
                case R.id.iv_g_back: {
                    // Both the main image and the background image toggle full-screen mode.
                    HstyleThere.toggleFullScreen(editor);
                    break;
                }

                case R.id.tv_main_hight_less: {
                    // mainHeight is kept between 2 and targetHeight. Seek bar progress is
                    // mainHeight minus 2, as in the plus branch and the seek listener.
                    if (editor.mainHeight > 2 && editor.mainHeight <= editor.targetHeight) {
                        editor.mainHeight--;
                        editor.mainHeightShow.setText(editor.mainHeight + "");
                        editor.mainHeightSeekBar.setProgress(editor.mainHeight - 2);
                        // gHeight must stay between 1 and mainHeight, so the gHeight seek bar's
                        // max becomes mainHeight - 1. ProgressBar clamps progress to the new max,
                        // so gHeight is read back from the bar. For example, with mainHeight 5 and
                        // gHeight 5, a tap gives mainHeight 4, max 3, progress 3 and gHeight 4.
                        editor.gHeightSeekBar.setMax(editor.mainHeight - 1);
                        editor.gHeight = editor.gHeightSeekBar.getProgress() + 1;
                        editor.gHeightShow.setText(editor.gHeight + "");
                        editor.refreshPreview();
                    }
                    break;
                }
                case R.id.tv_main_hight_plus: {
                    // Raising mainHeight only widens the gHeight range, so gHeight is left
                    // unchanged. For example, with targetHeight 10, a tap at mainHeight 10 does
                    // nothing.
                    if (editor.mainHeight >= 2 && editor.mainHeight < editor.targetHeight) {
                        editor.mainHeight++;
                        editor.mainHeightShow.setText(editor.mainHeight + "");
                        editor.mainHeightSeekBar.setProgress(editor.mainHeight - 2);
                        editor.gHeightSeekBar.setMax(editor.mainHeight - 1);
                        editor.refreshPreview();
                    }
                    break;
                }
                case R.id.tv_g_hight_less: {
                    // gHeight ranges from 1 to mainHeight, and its seek bar progress is gHeight -
                    // 1.
                    if (editor.gHeight > 1 && editor.gHeight <= editor.mainHeight) {
                        editor.gHeight--;
                        editor.gHeightShow.setText(editor.gHeight + "");
                        editor.gHeightSeekBar.setProgress(editor.gHeight - 1);
                        editor.refreshPreview();
                    }
                    break;
                }
                case R.id.tv_g_hight_plus: {
                    if (editor.gHeight > 0 && editor.gHeight < editor.mainHeight) {
                        editor.gHeight++;
                        editor.gHeightShow.setText(editor.gHeight + "");
                        editor.gHeightSeekBar.setProgress(editor.gHeight - 1);
                        editor.refreshPreview();
                    }
                    break;
                }
                case R.id.tv_blur_less: {
                    // blurRadius ranges from 0 to 50, and the guard blocks a step below 0. Without
                    // a loaded image, only the label and the seek bar change.
                    if (editor.blurRadius <= 50 && 0 < editor.blurRadius) {
                        editor.blurRadius--;
                        editor.blurSeekBar.setProgress((int) editor.blurRadius);
                        editor.blurShow.setText(((int) editor.blurRadius) + "");
                        if (editor.originalBitmap != null) {
                            HstyleThere.applyBlur(editor, editor.originalBitmap);
                            editor.backImage.setImageBitmap(editor.blurredBitmap);
                        }
                    }
                    break;
                }
                case R.id.tv_blur_plus: {
                    // The guard stops the step at 50. For example, a tap at 49 gives 50, and a
                    // further tap is ignored.
                    if (editor.blurRadius < 50 && 0 <= editor.blurRadius) {
                        editor.blurRadius++;
                        editor.blurShow.setText(((int) editor.blurRadius) + "");
                        editor.blurSeekBar.setProgress((int) editor.blurRadius);
                        if (editor.originalBitmap != null) {
                            HstyleThere.applyBlur(editor, editor.originalBitmap);
                            editor.backImage.setImageBitmap(editor.blurredBitmap);
                        }
                    }
                    break;
                }
                //底部的功能菜单
                case R.id.btn_h_wallpaper: {
                    // Each accepted tap with an image loaded starts a new worker thread. Without
                    // an image, a toast asks the user to choose one first, and the share and save
                    // branches behave the same way.
                    if (editor.originalBitmap != null) {
                        new SetWallpaperThread(this).start();
                    } else {
                        Toast.makeText(editor.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.btn_h_share: {
                    if (editor.originalBitmap != null) {
                        new HstyleThereShareThread(this).start();
                    } else {
                        Toast.makeText(editor.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.btn_h_save: {
                    if (editor.originalBitmap != null) {
                        new SaveImageThread(this).start();
                    } else {
                        Toast.makeText(editor.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                //顶部的tab
                case R.id.tv_image: {
                    // The image tab hides the parameter subpanels as well as the parameter layout.
                    // It then swaps the highlight color between the two tab labels.
                    editor.hideParamLayouts();
                    editor.paramLayout.setVisibility(View.GONE);
                    editor.imageLayout.setVisibility(View.VISIBLE);
                    editor.paramText.setTextColor(-1996488705);
                    editor.imageText.setTextColor(-1499549);
                    break;
                }
                case R.id.tv_param: {
                    // hideParamLayouts is not called here, so whichever subpanel was last open
                    // shows again with the parameter layout.
                    editor.imageLayout.setVisibility(View.GONE);
                    editor.paramLayout.setVisibility(View.VISIBLE);
                    editor.imageText.setTextColor(-1996488705);
                    editor.paramText.setTextColor(-1499549);
                    break;
                }
            }
        }
    }
}
