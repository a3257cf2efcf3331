package com.quarovan.ftsm.garlarel.crop;

import android.view.View;

import com.garlarel.ImageUtils;
import com.garlarel.R;

/**
 * CropHActivity hides the ratio bar (the ratio is the intent's), so of its toolbar only rotate
 * can be clicked; it works as in CropImageToolbarListener.
 */
final class CropHAspectClickListener implements View.OnClickListener{

	CropHAspectClickListener(CropHActivity cropHActivity)
	{
		activity = cropHActivity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.btn_rotate) {
			// Old boxes go first, as their coordinates belong to the unturned picture.
			activity.cropImageView.cropBoundsList.clear();
			// A failed turn keeps the old sourceBitmap and cropInput; processImage runs either
			// way.
			try {
				activity.sourceBitmap = ImageUtils.rotateBitmap(activity.sourceBitmap, 90F);
				activity.cropInput = new CropBitmap(activity.sourceBitmap, activity.rotation);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.processImage();
		}
	}

	private CropHActivity activity;
}
