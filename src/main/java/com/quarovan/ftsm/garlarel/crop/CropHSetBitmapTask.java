/*
 * Defers a call to the activity's applyBitmap with a bitmap fixed at construction, so the call
 * runs on whichever thread runs this task.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;

final class CropHSetBitmapTask implements Runnable {
	private CropHActivity activity;
	private final Bitmap bitmap;

	CropHSetBitmapTask(CropHActivity activity,Bitmap b){
		this.activity = activity;
		bitmap=b;
	}
	
	public final void run(){
		activity.applyBitmap(bitmap);
	}
}
