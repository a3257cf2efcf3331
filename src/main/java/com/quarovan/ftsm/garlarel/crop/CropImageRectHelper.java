package com.quarovan.ftsm.garlarel.crop;

final class CropImageRectHelper {

	final CropImageActivity activity;

    private CropImageRectHelper(CropImageActivity cropImageActivity)
    {
        super();
        this.activity = cropImageActivity;
    }

    CropImageRectHelper(CropImageActivity cropImageActivity, byte b)
    {
        this(cropImageActivity);
    }

    public final void scheduleRefresh()
    {
    	activity.uiHandler.post(new CropImageRectPostTask(this));
    }

}
