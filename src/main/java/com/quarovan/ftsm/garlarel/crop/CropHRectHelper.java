/*
 * Schedules a rebuild of the activity's default crop rectangle by posting a CropHRectPostTask to
 * its uiHandler.
 */
package com.quarovan.ftsm.garlarel.crop;

final class CropHRectHelper {

	final CropHActivity activity;

    CropHRectHelper(CropHActivity activity) {
        super();
        this.activity = activity;
    }

    public final void scheduleRefresh(){
    	activity.uiHandler.post(new CropHRectPostTask(this));
    }
}
