package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Rect;
import android.graphics.RectF;

final class CropImageRectPostTask implements Runnable {

	private CropImageRectHelper rectHelper;
	
	CropImageRectPostTask(CropImageRectHelper crectHelper){
		rectHelper = crectHelper;
	}
	
	public final void run() {
        Rect rect;
        RectF rectf;
        if(rectHelper. activity.cropInput != null)
        {
        	width = rectHelper.activity.cropInput.getWidth();
        	height = rectHelper.activity.cropInput.getHeight();
            rect = new Rect(0, 0, width, height);
            // image taller than the requested aspect: full width, centred vertically
        	if((double)(height * 10000 / width) - rectHelper.activity.aspectY * 10000 / rectHelper.activity.aspectX > 0.0D) {
        		rectHf = width;
        		rectWf = rectHelper.activity.aspectY * width / rectHelper.activity.aspectX;
        		rectYf = (height - rectWf) / 2;
        		rectXf = 0;
        	} 
        	else {
        		rectWf = height;
        		rectHf = rectHelper.activity.aspectX * rectWf / rectHelper.activity.aspectY;
        		rectXf = (width - rectHf) / 2;
        		rectYf = 0;
        	}
            rectf = new RectF(rectXf, rectYf, rectXf + rectHf, rectYf + rectWf);
            CropBounds cropboundsnew = new CropBounds(rectHelper.activity. cropImageView);
            cropboundsnew.setup(rectHelper.activity. cropImageView.getCropMatrix(), rect, rectf, rectHelper.activity.isReady);
            rectHelper.activity.cropImageView.addCropBounds(cropboundsnew);
        }
        rectHelper.activity. cropImageView.invalidate();
		if(rectHelper. activity.cropImageView.cropBoundsList.size() == 1) {
			rectHelper. activity.cropBounds = (CropBounds)rectHelper. activity.cropImageView.cropBoundsList.get(0);
			rectHelper. activity.cropBounds.setFocus(true);
		}
	}

	private int height;
	private int rectHf;
	private int rectWf;
	private int rectXf;
	private int rectYf;
	private int width;
}
