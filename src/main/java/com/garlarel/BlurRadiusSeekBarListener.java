package com.garlarel;

import android.widget.SeekBar;

/**
 * Drives blurRadius from the bar and redraws the blur preview live while dragging.
 */
final class
BlurRadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;
  
    BlurRadiusSeekBarListener(MainActivity activity) {
	super();
	this.activity = activity;
    }
  
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	// Needs a blur bitmap and not color only mode, otherwise there is nothing to redraw.
	if (fromUser && activity.blurBitmap != null && !activity.onlyColorMode) {
	    activity.blurRadius= progress ;
	    // The int cast drops any fraction, so the label shows the radius as a whole number.
	    activity.blurValueText.setText("" + (int) activity.blurRadius);
	    // Reblurs on every progress step of the drag, on the UI thread that delivers seek bar
	    // events.
	    MainActivity.blurBackground(activity, activity.blurBitmap);
	    // Shows backgroundBitmap, which blurBackground refreshes from the blur bitmap.
	    activity.blurImageView.setImageBitmap(activity.backgroundBitmap);
	}
    }
  
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
	
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
	// Sends message 9 once dragging ends, under the same conditions as the live update.
	if ((activity.blurBitmap != null && !activity.onlyColorMode)) {
	    // Sent on every release, even when the touch did not change the progress.
	    activity.mainHandler.sendEmptyMessage(9);
	}
    }
  
  
}
