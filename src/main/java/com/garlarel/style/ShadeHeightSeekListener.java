/*
 * Turns user drags of the shade-height seek bar into a 1-based shadeHeight; for example, progress
 * 3 gives 4. It then redraws the shade image and marks settings unsaved.
 */
package com.garlarel.style;

import android.widget.SeekBar;

// 分高控件监听器
final class ShadeHeightSeekListener implements SeekBar.OnSeekBarChangeListener {

    private HstyleTwo activity;

    ShadeHeightSeekListener(HstyleTwo context) {
        activity = context;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Ignores setProgress calls made in code by the shade plus and minus buttons.
        if (fromUser == true) {
            activity.shadeHeight = progress + 1;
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
