/*
 * Drives the blur strength of the background preview from a seek bar. It only acts on user drags
 * and only once an original bitmap is loaded, then re-blurs from that original so strengths never
 * pile up.
 */
package com.garlarel.style;

import android.widget.SeekBar;

final class HstyleThereBlurListener implements SeekBar.OnSeekBarChangeListener {

    private HstyleThere activity;

    HstyleThereBlurListener(HstyleThere editor) {
        activity = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (activity.originalBitmap != null) {
                activity.blurRadius = progress;
                // The cast drops any fraction so the label shows a whole number.
                activity.blurShow.setText(((int) activity.blurRadius) + "");
                HstyleThere.applyBlur(activity, activity.originalBitmap);
                // applyBlur leaves its output in blurredBitmap, which is why the result is read
                // from that field.
                activity.backImage.setImageBitmap(activity.blurredBitmap);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
