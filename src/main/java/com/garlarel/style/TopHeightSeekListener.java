/*
 * Tracks the seek bar for topHeight: drags update the field and its label at once, while the
 * preview is rebuilt only when the touch ends.
 */
package com.garlarel.style;

import android.widget.SeekBar;

final class TopHeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    private HstyleFour owner;
    TopHeightSeekListener(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(!fromUser)
            return;
        owner.topHeight=progress;
        owner.topHeightValue.setText(""+owner.topHeight);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Rebuilding only at touch end starts one preview thread per drag, not one per step.
        owner.startPreviewThread();
    }
}
