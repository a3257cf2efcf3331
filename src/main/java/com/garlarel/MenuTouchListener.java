package com.garlarel;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.quarovan.ftsm.garlarel.sitting.About;
import com.quarovan.ftsm.garlarel.sitting.Sitting;
import com.quarovan.ftsm.garlarel.templet.TempletActivity;

/**
 * Gives the drawer's buttons pressed feedback and opens each button's screen when the finger lifts.
 */
final class MenuTouchListener implements View.OnTouchListener {
    private MainActivity activity;

    MenuTouchListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(activity.getResources().getColor(R.color.item_pressed_color));
                break;
            case MotionEvent.ACTION_UP:
                view.setBackgroundColor(activity.getResources().getColor(R.color.sitting_item_color));
                switch (view.getId()) {
                    // Settings and templates come back by starting a new MainActivity, so this one
                    // finishes; About only finishes itself.
                    case R.id.btn_sittinged:
                        activity.startActivity(new Intent(activity, Sitting.class));
                        activity.finish();
                        break;
                    case R.id.drag_templet:
                        activity.startActivity(new Intent(activity, TempletActivity.class));
                        activity.finish();
                        break;
                    case R.id.drag_about:
                        activity.startActivity(new Intent(activity, About.class));
                        break;
                    case R.id.drag_finish:
                        // 退出程序，同第二次按返回键
                        activity.savePrefs();
                        activity.clearCacheIfNeeded();
                        activity.finish();
                        System.exit(0);
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setBackgroundColor(activity.getResources().getColor(R.color.sitting_item_color));
                return false;
        }
        return true;
    }
}
