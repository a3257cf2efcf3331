/*
 * Builds the largest crop rectangle of the activity's aspect ratio that fits the image and centres
 * it. The rectangle is wrapped in a CropBounds added to the view, the view is redrawn, and a lone
 * bounds becomes the activity's focused cropBounds.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Rect;
import android.graphics.RectF;

final class CropImageRectPostTask implements Runnable {

	private CropImageRectHelper rectHelper;
	
	CropImageRectPostTask(CropImageRectHelper helper){
		rectHelper = helper;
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
        		// The width is full and the height follows the ratio, with the leftover split
        		// above and below.
        		rectWidth = width;
        		rectHeight = rectHelper.activity.aspectY * width / rectHelper.activity.aspectX;
        		rectTop = (height - rectHeight) / 2;
        		rectLeft = 0;
        	} 
        	else {
        		// Example: a 1200x800 image at 4:3 gives 6666 against 7500, so rectHeight=800,
        		// rectWidth=3200/3=1066, rectLeft=67, and the rect is (67,0,1133,800).
        		rectHeight = height;
        		rectWidth = rectHelper.activity.aspectX * rectHeight / rectHelper.activity.aspectY;
        		rectLeft = (width - rectWidth) / 2;
        		rectTop = 0;
        	}
            rectf = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
            CropBounds bounds = new CropBounds(rectHelper.activity. cropImageView);
            // keepRatio is read when this runs, not when the refresh was scheduled.
            bounds.setup(rectHelper.activity. cropImageView.getCropMatrix(), rect, rectf, rectHelper.activity.keepRatio);
            rectHelper.activity.cropImageView.addCropBounds(bounds);
        }
        // The redraw runs even when cropInput is null.
        rectHelper.activity. cropImageView.invalidate();
		// cropBounds is replaced and focused only when exactly one bounds exists. Otherwise it
		// keeps its earlier value.
		if(rectHelper. activity.cropImageView.cropBoundsList.size() == 1) {
			rectHelper. activity.cropBounds = rectHelper. activity.cropImageView.cropBoundsList.get(0);
			rectHelper. activity.cropBounds.setFocus(true);
		}
	}

	private int height;
	private int rectWidth;
	private int rectHeight;
	private int rectLeft;
	private int rectTop;
	private int width;
}
