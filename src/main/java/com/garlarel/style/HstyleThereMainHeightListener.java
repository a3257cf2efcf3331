/*
 * Ties the main height bar to the bar that sets gHeight. Each user change bounds the gHeight bar
 * by the new main height, then refreshes both labels and the preview.
 */
package com.garlarel.style;

import android.widget.SeekBar;

final class HstyleThereMainHeightListener implements SeekBar.OnSeekBarChangeListener {

    private HstyleThere activity;

    HstyleThereMainHeightListener(HstyleThere editor) {
        activity = editor;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The offset makes 2 the smallest main height. Progress 3 gives mainHeight 5, so the
            // gHeight bar tops out at 4, which allows a gHeight of at most 5.
            activity.mainHeight = progress + 2;
            activity.gHeightSeekBar.setMax(activity.mainHeight - 1);
            // setMax clamps the size bar without telling its listener (fromUser is false), so
            // gHeight follows the clamped progress here.
            activity.gHeight = activity.gHeightSeekBar.getProgress() + 1;
            activity.gHeightShow.setText(activity.gHeight + "");
            activity.mainHeightShow.setText(activity.mainHeight + "");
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
