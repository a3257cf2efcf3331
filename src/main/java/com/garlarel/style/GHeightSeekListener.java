/*
 * Tracks the seek bar for triangleHeight: drags update the field and its label at once, while the
 * preview is rebuilt only when the touch ends.
 */
package com.garlarel.style;

import android.widget.SeekBar;

final class GHeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    private HstyleFour owner;
    GHeightSeekListener(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(!fromUser)
            return;
        owner.triangleHeight=progress;
        owner.groundHeightValue.setText(""+owner.triangleHeight);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Rebuilding here rather than on each progress step starts one preview thread per drag
        // instead of one per step.
        owner.startPreviewThread();
    }
}
