package com.quarovan.ftsm.garlarel.crop;

import android.view.View;

final class CropImageCropClickListener implements View.OnClickListener {

	CropImageCropClickListener(CropImageActivity cropImageActivity){
		activity = cropImageActivity;
	}
	@Override
	public final void onClick(View view) {
		// All crop work is done by the static cropAndSave.
		CropImageActivity.cropAndSave(activity);
	}

	private CropImageActivity activity;
}
