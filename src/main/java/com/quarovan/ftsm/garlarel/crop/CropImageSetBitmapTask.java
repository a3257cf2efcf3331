/*
 * Defers a call to the crop activity's applyBitmap with a bitmap fixed at construction, so it runs
 * on whichever thread runs this task.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;

final class CropImageSetBitmapTask implements Runnable {
	private CropImageActivity activity;
	private final Bitmap bitmap;

	CropImageSetBitmapTask(CropImageActivity activity,Bitmap b){
		this.activity = activity;
		bitmap=b;
	}
	
	public final void run(){
		activity.applyBitmap(bitmap);
	}
}
