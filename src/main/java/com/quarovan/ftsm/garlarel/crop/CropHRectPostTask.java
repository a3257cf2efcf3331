package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Rect;
import android.graphics.RectF;

final class CropHRectPostTask implements Runnable {

	/**
	 * The helper only gives this task a route to the shared activity state it reads and writes.
	 */
	private CropHRectHelper rectHelper;
	
	CropHRectPostTask(CropHRectHelper helper){
		rectHelper = helper;
	}
	
	public final void run() {
        Rect rect;
        RectF rectf;
        if(rectHelper. activity.cropInput != null)
        {
        	// The image size is kept twice: as the full bounds in rect and as the base for the
        	// centred crop below.
        	width = rectHelper.activity.cropInput.getWidth();
        	height = rectHelper.activity.cropInput.getHeight();
            rect = new Rect(0, 0, width, height);
            // image taller than the requested aspect: full width, centred vertically
        	if((double)(height * 10000 / width) - rectHelper.activity.aspectY * 10000 / rectHelper.activity.aspectX > 0.0D) {
        		// Example: a 1000x2000 image at 1:1 gives 20000 > 10000, so rectWidth=1000,
        		// rectHeight=1000, rectTop=500 and the rect is (0,500,1000,1500).
        		rectWidth = width;
        		// Both branches measure the ratio in whole ten-thousandths, so it is truncated:
        		// 3:2 becomes 6666. A ratio exactly equal to the aspect gives 0, not above 0, and
        		// takes the else branch.
        		rectHeight = rectHelper.activity.aspectY * width / rectHelper.activity.aspectX;
        		rectTop = (height - rectHeight) / 2;
        		rectLeft = 0;
        	} 
        	else {
        		// Example: a 2000x1000 image at 16:9 gives 5000 < 5625, so rectHeight=1000,
        		// rectWidth=1777 (truncated), rectLeft=111 and the rect is (111,0,1888,1000).
        		rectHeight = height;
        		rectWidth = rectHelper.activity.aspectX * rectHeight / rectHelper.activity.aspectY;
        		rectLeft = (width - rectWidth) / 2;
        		rectTop = 0;
        	}
            // The results are stored in fields, not locals, and then become left, top, right and
            // bottom of the crop rectangle in image pixels.
            rectf = new RectF(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
            CropBounds bounds = new CropBounds(rectHelper.activity. cropImageView);
            // setup receives the view's current crop matrix, the full image bounds, the centred
            // crop rectangle and whether the ratio must be kept.
            bounds.setup(rectHelper.activity. cropImageView.getCropMatrix(), rect, rectf, rectHelper.activity.keepRatio);
            rectHelper.activity.cropImageView.addCropBounds(bounds);
        }
        // The redraw happens even when cropInput is null and no bounds were added.
        rectHelper.activity. cropImageView.invalidate();
		// The single bounds becomes the activity's cropBounds and takes focus only when exactly
		// one exists. With none or several, cropBounds keeps its earlier value.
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
