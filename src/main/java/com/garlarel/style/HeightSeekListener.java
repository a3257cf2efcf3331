/*
 * Turns user drags of the main-height seek bar into a 1-based mainHeight, so progress 0 gives 1.
 * It then caps the shade seek bar at that height, redraws both images and marks settings unsaved.
 */
package com.garlarel.style;

import android.widget.SeekBar;

// 主高控件监听器
final class HeightSeekListener implements SeekBar.OnSeekBarChangeListener {

    private HstyleTwo activity;

    HeightSeekListener(HstyleTwo context) {
        activity = context;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Skips setProgress calls made in code, such as those from the plus and minus buttons,
        // which redraw on their own.
        if (fromUser == true) {
            activity.mainHeight = progress + 1;
            activity.shadeHeightSeekBar.setMax(activity.mainHeight);
            activity.refreshMainHeightImage();
            activity.refreshShadeImage();
            activity.isSaved = false;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
