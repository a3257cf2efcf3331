package com.garlarel.style;

import com.quarovan.ftsm.garlarel.colorpicker.ColorChangeListener;

// 监听颜色改变
final class HstyleTwoColorListener implements ColorChangeListener {

    private HstyleTwo activity;

    /**
     * Each color change from the picker updates hColor and redraws right away, giving a live
     * preview before confirm or cancel.
     */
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
