/*
 * Click listener that ends the given activity with RESULT_CANCELED, setting the result before
 * finish so the caller gets it.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.app.Activity;
import android.view.View;

final class CropImageCancelListener implements View.OnClickListener {

	private BaseActivity activity;
	
	CropImageCancelListener(BaseActivity cropImageActivity){
		activity = cropImageActivity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
	}
}
