/*
 * Handles user drags on the height bar: progress plus 10 goes into mainShowHeight and then to
 * setMainHeight, so progress 0 gives 10. Progress changes made by code are ignored.
 */
package com.garlarel;

import android.widget.SeekBar;

final class
MainHeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;
  
    MainHeightSeekBarListener(MainActivity activity) {
	super();
	this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	if (fromUser) {
	    activity.mainShowHeight = progress + 10;
	    activity.setMainHeight(activity.mainShowHeight);
	}
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }


    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
  
}
