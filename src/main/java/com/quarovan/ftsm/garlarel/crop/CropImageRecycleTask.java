/*
 * Clears the crop activity's cropImageView first and only then recycles the bitmap given at
 * construction.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;

final class CropImageRecycleTask implements Runnable {

	private CropImageActivity activity;
	private final Bitmap bitmap;
	
	CropImageRecycleTask(CropImageActivity activity,Bitmap bitmap){
		this.activity = activity;
		this.bitmap = bitmap;
	}
	
	public final void run(){
		activity.cropImageView.clear();
		bitmap.recycle();
	}
	
}
