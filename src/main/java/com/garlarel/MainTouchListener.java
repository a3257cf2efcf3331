/*
 * One touch handler for the main image, the pick and share controls, and the blur preview.
 * ACTION_DOWN records the press time and shows pressed icons, ACTION_UP runs the action, and
 * ACTION_CANCEL restores the icons. Share and wallpaper use one shared lastActionTime throttle and
 * pick a worker thread by onlyColorMode. The handler always returns true, so the view receives the
 * later UP or CANCEL.
 */
package com.garlarel;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class
MainTouchListener implements View.OnTouchListener{

    /**
     * Package-visible so the dialog listeners and worker threads reach the activity through this
     * listener.
     */
    MainActivity activity;

    MainTouchListener(MainActivity context) {
        super();
        this.activity =context;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {


                    case R.id.iv_main:

                        // Pairs with the iv_main ACTION_UP check: a release toggles controls only
                        // if it comes within 10680 ms of this press.
                        activity.lastClickTime = System.currentTimeMillis();

                        break;



                    case R.id.btn_share:
                        activity.shareButton.setImageResource(R.drawable.share_down);
                        break;
                    case R.id.btn_wallpaper:
                        activity.wallpaperButton.setImageResource(R.drawable.wallpaper_down);

                        break;
                }



                break;
            case MotionEvent.ACTION_UP:

                switch (view.getId()) {




                    case R.id.ti1:
                        case R.id.iv_choose_main:
                            // While firstPermission is true, the dialog replaces the picker. Both
                            // of its buttons set the flag to false, so later taps go straight to
                            // pickMainImage.
                            if (activity.firstPermission){

                                AlertDialog.Builder builder= new AlertDialog.Builder(activity.activity);
                                builder.setTitle("权限申请")
                                        .setMessage("小氢打开图片需要手机里的存储卡权限呢，请在打开的窗口中设置噢，已给权限或安卓以下的手机可忽略")
                                        .setPositiveButton("去设置", new SettingsDialogListener(this))
                                        .setNegativeButton("忽略", new PermissionDialogListener(this));
                                // Not cancelable, so the user must press one of the two buttons
                                // that clear firstPermission.
                                builder.setCancelable(false);
                                builder.show();

                            }else {
                                activity.pickMainImage();

                            }
                        break;
                    case R.id.ti3:
                    case R.id.btn_share:
                        // The normal icon is restored before the throttle check, so it resets even
                        // when the action is refused.
                        activity.shareButton.setImageResource(R.drawable.share);

                        // lastActionTime holds the last share or wallpaper action time; actions
                        // closer than 2017 ms apart are refused and restart the wait.
                        if ((System.currentTimeMillis()-activity.lastActionTime)>2017){//延迟，防止误点

                            activity.lastActionTime =System.currentTimeMillis();

                            // Color-only mode needs only previewBitmap; image mode needs both
                            // previewBitmap and backgroundBitmap.
                            if (activity.onlyColorMode){
                                if (activity.previewBitmap==null){
                                    Toast.makeText(activity.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                                }else {
                                    new ColorShareThread(this).start();
                                }

                            }else if (activity.previewBitmap!=null&activity.backgroundBitmap!=null){
                                new ShareThread(this).start();
                            }else{Toast.makeText(activity.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();}

                        }else{Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息一下吧~", Toast.LENGTH_SHORT).show();activity.lastActionTime =System.currentTimeMillis();}



                        break;
                    case R.id.btn_wallpaper:
                    case R.id.ti4:
                        activity.wallpaperButton.setImageResource(R.drawable.wallpaper);

                        // Uses the same lastActionTime as sharing, so taps at 0 ms (share) and
                        // 1500 ms (wallpaper) refuse the second tap and restart the wait from 1500
                        // ms.
                        if ((System.currentTimeMillis()-activity.lastActionTime)>2017){

                            activity.lastActionTime =System.currentTimeMillis();
                            if (activity.onlyColorMode){
                                if (activity.previewBitmap==null){
                                    Toast.makeText(activity.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();
                                }else {
                                    new ColorWallpaperApplyThread(this).start();
                                }

                            }else if((activity.previewBitmap!=null&activity.backgroundBitmap!=null)){
                                new WallpaperApplyThread(this).start();
                            }else{Toast.makeText(activity.getApplicationContext(), "先选择图片噢", Toast.LENGTH_SHORT).show();}


                        }else {Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息一下吧~", Toast.LENGTH_SHORT).show();activity.lastActionTime =System.currentTimeMillis();}

                        break;





                    case R.id.iv_main:

                        // For a press at 1000 ms and a release at 5000 ms, 4000 < 10680, so
                        // controls toggle; a longer hold does nothing.
                        if ((System.currentTimeMillis()-activity.lastClickTime)<10680){

                            MainActivity.toggleControls(activity);

                        }

                        break;


                    case R.id.ti2:
                    case R.id.iv_choose_blur:
                        // This listener only ever shows colorScroll, never hides it.
                        activity.colorScroll.setVisibility(View.VISIBLE);
                            break;
                    case R.id.blur_image:
                            // Unlike iv_main, every release here toggles controls, with no
                            // press-time check.
                            MainActivity.toggleControls(activity);
                            break;
                }
                break;
            // Cancel only restores the two button icons, so no share or wallpaper action runs.
            case MotionEvent.ACTION_CANCEL:
                //按钮高亮设置
                switch (view.getId()) {
                    case R.id.btn_share:
                        activity.shareButton.setImageResource(R.drawable.share);
                        break;
                    case R.id.btn_wallpaper:
                        activity.wallpaperButton.setImageResource(R.drawable.wallpaper);

                        break;
                }
                break;
        }
        return true;
    }

}
