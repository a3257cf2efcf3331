/*
 * Passes each colour change from the colour wheel to the activity, storing it as imageColor and
 * applying the shade straight away.
 */
package com.garlarel.style;

import com.larswerkman.holocolorpicker.ColorPicker;

final class ColorSelectListener implements ColorPicker.OnColorChangedListener {
    private HstyleFive activity;

    ColorSelectListener(HstyleFive activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorChanged(int color) {
        activity.imageColor = color;
        activity.applyShadeColor();
    }
}
