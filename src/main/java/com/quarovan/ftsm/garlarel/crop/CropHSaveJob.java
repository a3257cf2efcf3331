/*
 * Holds one bitmap for CropHActivity and, when run, passes both to the static saveOutput.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;

final class CropHSaveJob implements Runnable {

	private CropHActivity activity;
	private final Bitmap bitmap;

	CropHSaveJob(CropHActivity activity,Bitmap bitmap){
		this.activity = activity;
		this.bitmap = bitmap;
	}

	public final void run(){
		CropHActivity.saveOutput(activity, bitmap);
	}
}
