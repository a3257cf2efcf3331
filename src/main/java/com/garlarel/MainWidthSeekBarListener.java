/*
 * Handles user drags on the width bar: progress plus 300 becomes mainShowWidth and is passed to
 * setMainWidth, so progress 0 gives 300 and 250 gives 550. Changes made by code are skipped.
 */
package com.garlarel;

import android.widget.SeekBar;

final class
MainWidthSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;
  
    MainWidthSeekBarListener(MainActivity activity) {
	super();
	this.activity = activity;
    }
  
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	if (fromUser) {
	    activity.mainShowWidth = progress + 300;
	    activity.setMainWidth(activity.mainShowWidth);
	}
    }
  
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
  
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
