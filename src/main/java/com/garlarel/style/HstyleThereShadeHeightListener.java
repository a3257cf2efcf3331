package com.garlarel.style;

import android.widget.SeekBar;

/**
 * Every effect lands on listener.host; neither the dialog nor which is read, so it acts the same
 * on whichever button it is bound to.
 */
final class HstyleThereShadeHeightListener implements SeekBar.OnSeekBarChangeListener {

    private HstyleThere activity;

    HstyleThereShadeHeightListener(HstyleThere editor) {
        activity = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user apply; a setProgress from code leaves gHeight, its label and the
        // preview unchanged.
        if (fromUser) {
            // Progress 0 maps to 1, so gHeight is never zero; its upper bound comes from the max
            // set by HstyleThereMainHeightListener.
            activity.gHeight = progress + 1;
            activity.gHeightShow.setText(activity.gHeight + "");
            activity.refreshPreview();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
