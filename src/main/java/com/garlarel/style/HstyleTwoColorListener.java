/*
 * Applies each color the picker reports straight to hColor and redraws the shaded image and
 * preview. The click listener's cancel restores pickedColor to undo these live changes.
 */
package com.garlarel.style;

import com.larswerkman.holocolorpicker.ColorPicker;

// 监听颜色改变
final class HstyleTwoColorListener implements ColorPicker.OnColorChangedListener {

    private HstyleTwo activity;

    HstyleTwoColorListener(HstyleTwo context) {
        activity = context;
    }

    @Override
    public final void onColorChanged(int color) {
        activity.hColor = color;
        activity.refreshShadeImage();
        activity.colorPreview.setBackgroundColor(activity.hColor);
    }
}
