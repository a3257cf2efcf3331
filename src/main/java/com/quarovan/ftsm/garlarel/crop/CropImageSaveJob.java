package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;

final class CropImageSaveJob implements Runnable {

	private CropImageActivity activity;
	private final Bitmap bitmap;

	CropImageSaveJob(CropImageActivity activity,Bitmap b){
		this.activity = activity;
		bitmap=b;
	}

	public final void run(){
		CropImageActivity.saveOutput(activity, bitmap);
	}
}
