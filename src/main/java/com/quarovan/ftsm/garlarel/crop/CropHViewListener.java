package com.quarovan.ftsm.garlarel.crop;

/**
 * Run by CropImageView when the user has moved or resized the crop box: refreshes the size
 * labels through message 1001.
 */
final class CropHViewListener implements Runnable {

	private CropHActivity activity;

	CropHViewListener(CropHActivity cropHActivity){
		activity = cropHActivity;
	}

	public final void run(){
		// Only posts 1001; CropHStepHandler reads the current box when it handles it.
		activity.stepHandler.sendEmptyMessage(1001);
	}
}
