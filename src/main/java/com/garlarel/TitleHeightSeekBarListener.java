/*
 * Copies user-dragged progress straight into titleHeight, with no offset, and applies it through
 * setTitleHeight. Changes made by code are skipped because fromUser is false.
 */
package com.garlarel;

import android.widget.SeekBar;

final class
TitleHeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;
  
    TitleHeightSeekBarListener(MainActivity activity) {
	super();
	this.activity = activity;
    }
  
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	if (fromUser) {
	    activity.titleHeight = progress;
	    activity.setTitleHeight(activity.titleHeight);
	}
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
