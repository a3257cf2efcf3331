/*
 * Holds one bitmap for CropImageActivity and, when run on any thread, passes both to the static
 * saveOutput.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;

final class CropImageSaveJob implements Runnable {

	private CropImageActivity activity;
	private final Bitmap bitmap;

	CropImageSaveJob(CropImageActivity activity,Bitmap bitmap){
		this.activity = activity;
		this.bitmap = bitmap;
	}

	public final void run(){
		CropImageActivity.saveOutput(activity, bitmap);
	}
}
