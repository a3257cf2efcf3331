/*
 * Drags are ignored until sourceBitmap is loaded, and so are progress changes made by code.
 */
package com.garlarel;

import android.widget.SeekBar;

/**
 * Sets roundPixelSize from progress and passes it to setRoundSize while dragging.
 */
final class
RoundSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;
  
    RoundSeekBarListener(MainActivity activity) {
	super();
	this.activity = activity;
    }
  
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	// Progress is stored with no offset, so bar position 0 passes 0 to setRoundSize; before an
	// image is picked, dragging leaves roundPixelSize unchanged.
	if (fromUser && activity.sourceBitmap != null) {
	    activity.roundPixelSize= progress;
	    activity.setRoundSize(activity.roundPixelSize);
	}
    }
  
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
  
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
  
  
}
