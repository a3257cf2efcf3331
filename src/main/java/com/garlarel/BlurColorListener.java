package com.garlarel;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Shows each colour from the picker as the background at once, without touching lastColor, so
 * cancel can still restore the earlier colour.
 */
final class BlurColorListener implements ColorPicker.OnColorChangedListener {
    private MainActivity activity;

    BlurColorListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onColorChanged(int color) {
        // Every picker change overwrites blurColor and applies it at once, so blurColor always
        // holds the colour last shown.
        activity.blurColor = color;
        activity.setBlurColor(activity.blurColor);
    }
}
