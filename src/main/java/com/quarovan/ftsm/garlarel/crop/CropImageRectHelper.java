/*
 * Schedules a rebuild of the crop activity's default crop rectangle by posting a
 * CropImageRectPostTask to its uiHandler.
 */
package com.quarovan.ftsm.garlarel.crop;

final class CropImageRectHelper {

	final CropImageActivity activity;

    CropImageRectHelper(CropImageActivity cropImageActivity)
    {
        super();
        this.activity = cropImageActivity;
    }

    public final void scheduleRefresh()
    {
    	activity.uiHandler.post(new CropImageRectPostTask(this));
    }

}
