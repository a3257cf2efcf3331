package com.quarovan.ftsm.garlarel.crop;

import android.view.View;

final class CropImageCancelListener implements View.OnClickListener {

	private BaseActivity activity;
	
	CropImageCancelListener(BaseActivity cropImageActivity){
		activity = cropImageActivity;
	}
	
	@Override
	public final void onClick(View view) {
		// 0 is Activity.RESULT_CANCELED.
		activity.setResult(0);
        activity.finish();
	}
}
