/*
 * Handles the crop toolbar. Rotate turns the source bitmap 90 degrees and reprocesses it. The free
 * and preset buttons reset the icons, clear existing bounds, set aspectX, aspectY and keepRatio,
 * and post a rebuild of the crop rectangle. cropChooseSize records the choice as 0 for free and 1
 * to 4 for the presets.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.view.View;

import com.garlarel.ImageUtils;
import com.garlarel.R;

final class CropImageToolbarListener implements View.OnClickListener{

	 CropImageToolbarListener(CropImageActivity cropImageActivity)
	 {
		 activity = cropImageActivity;
	 }
	 
	@Override
	public final void onClick(View view) {
        switch(view.getId()) {
        case R.id.btn_rotate://90
        	// Old bounds are cleared before rotating, because they belong to the unrotated image.
        	activity.cropImageView.cropBoundsList.clear();
        	try {
        		// If rotation throws, sourceBitmap and cropInput keep their earlier values, but
        		// processImage still runs.
        		activity.sourceBitmap = ImageUtils.rotateBitmap(activity.sourceBitmap, 90F);
        		// The existing rotation value is passed along unchanged.
        		activity.cropInput = new CropBitmap(activity.sourceBitmap, activity.rotation);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	activity.processImage();
        	break;
		case R.id.iv_crop_free:
			activity.setAspectIcons();
			activity.cropImageView.cropBoundsList.clear();
			// Free mode keeps the last aspectX and aspectY. Only keepRatio changes, and it is read
			// when the posted refresh runs.
			activity.keepRatio = false;		
			activity.ivCropFree.setImageResource(R.drawable.crop_free_down);
			(new CropImageRectHelper(activity)).scheduleRefresh();
			// cropChooseSize is set after scheduling, but the posted refresh does not read it.
			activity.cropChooseSize = 0;
			break;
		// Every preset follows the same order: reset the icons, clear the bounds, set the ratio
		// and keepRatio, highlight the icon, then schedule a refresh.
		case R.id.iv_crop_1://1,1
			activity.setAspectIcons();
			activity.cropImageView.cropBoundsList.clear();
			activity.aspectX = 1;
			activity.aspectY = 1;
			activity.keepRatio = true;
			activity.ivAspect1x1.setImageResource(R.drawable.crop_1_1_down);
			(new CropImageRectHelper(activity)).scheduleRefresh();
			activity.cropChooseSize = 1;
			break;
		case R.id.iv_crop_2://3,2
			activity.setAspectIcons();
			activity.cropImageView.cropBoundsList.clear();
			activity.aspectX = 3;
			activity.aspectY = 2;
			activity.keepRatio = true;
			activity.ivAspect3x2.setImageResource(R.drawable.crop_3_2_down);
			(new CropImageRectHelper(activity)).scheduleRefresh();
			activity.cropChooseSize = 2;
			break;
		case R.id.iv_crop_3://4,3
			activity.setAspectIcons();
			activity.cropImageView.cropBoundsList.clear();
			activity.aspectX = 4;
			activity.aspectY = 3;
			activity.keepRatio = true;
			activity.ivAspect4x3.setImageResource(R.drawable.crop_4_3_down);
			(new CropImageRectHelper(activity)).scheduleRefresh();
			activity.cropChooseSize  = 3;
			break;
		case R.id.iv_crop_4://16,9
			activity.setAspectIcons();
			activity.cropImageView.cropBoundsList.clear();
			activity.aspectX = 16;
			activity.aspectY = 9;
			activity.keepRatio = true;
			activity.ivAspect16x9.setImageResource(R.drawable.crop_16_9_down);
			(new CropImageRectHelper(activity)).scheduleRefresh();
			activity.cropChooseSize  = 4;
			break;
		}
	}
	
	private CropImageActivity activity;
}
