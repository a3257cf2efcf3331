/*
 * Tracks the seek bar for middleHeight: drags update the field and its label at once, while the
 * preview is rebuilt only when the touch ends.
 */
package com.garlarel.style;

import android.widget.SeekBar;

final class MainHeightSeekListener implements SeekBar.OnSeekBarChangeListener {
    private HstyleFour owner;
    MainHeightSeekListener(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(!fromUser)
            return;
        owner.middleHeight=progress;
        owner.mainHeightValue.setText(""+owner.middleHeight);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Rebuilding only at touch end starts one preview thread per drag instead of one per
        // progress step.
        owner.startPreviewThread();
    }
}
