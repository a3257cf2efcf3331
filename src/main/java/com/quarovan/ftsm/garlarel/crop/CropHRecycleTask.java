/*
 * Clears the activity's cropImageView first and only then recycles the bitmap given at
 * construction.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;

final class CropHRecycleTask implements Runnable {

	private CropHActivity activity;
	private final Bitmap bitmap;
	
	CropHRecycleTask(CropHActivity activity,Bitmap bitmap){
		this.activity = activity;
		this.bitmap = bitmap;
	}
	
	public final void run(){
		activity.cropImageView.clear();
		bitmap.recycle();
	}
}
