/*
 * Re-blurs the background on every user drag of the blur seek bar, storing the new radius and
 * echoing it in a label.
 */
package com.garlarel.style;

import android.widget.SeekBar;

final class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
    private HstyleFour owner;
    BlurSeekListener(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(!fromUser)
            return;
        // With no source image or in color-only mode the drag changes nothing, not even the stored
        // radius.
        if(owner.sourceBitmap!=null&&!owner.onlyColor){
            owner.blurRadius=progress;
            owner.blurValue.setText(""+(int)owner.blurRadius);
            owner.applyBlur(owner.sourceBitmap);
            owner.backgroundView.setImageBitmap(owner.blurredBitmap);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
