package com.quarovan.ftsm.garlarel.crop;

final class CropHRectHelper {

	final CropHActivity activity;

    private CropHRectHelper(CropHActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    CropHRectHelper(CropHActivity activity, byte b) {
        this(activity);
    }

    /**
     * Posts the refresh, so the crop rect is built on the uiHandler thread after the current work
     * finishes.
     */
    public final void scheduleRefresh(){
    	activity.uiHandler.post(new CropHRectPostTask(this));
    }
}
