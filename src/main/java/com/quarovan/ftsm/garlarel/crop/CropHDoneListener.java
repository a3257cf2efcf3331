/*
 * Done button for CropHActivity: each click hands the activity to its static cropAndSave.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.view.View;

final class CropHDoneListener implements View.OnClickListener {

	CropHDoneListener(CropHActivity cropHActivity){
		activity = cropHActivity;
	}
	@Override
	public final void onClick(View view) {
		CropHActivity.cropAndSave(activity);
	}

	private CropHActivity activity;
}
