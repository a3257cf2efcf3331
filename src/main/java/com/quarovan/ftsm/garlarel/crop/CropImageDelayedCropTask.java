/*
 * run blocks until the posted CropImageLatchRunnable has centred the view on uiHandler's thread,
 * and only then schedules the crop rectangle refresh. It must not run on uiHandler's own thread,
 * because the latch is counted down only there.
 */
package com.quarovan.ftsm.garlarel.crop;

import java.util.concurrent.CountDownLatch;

final class CropImageDelayedCropTask implements Runnable {

	final CropImageActivity activity;

    CropImageDelayedCropTask(CropImageActivity cropImageActivity)
    {
        super();
        activity = cropImageActivity;
    }

    @Override
	public final void run()
    {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        activity.uiHandler.post(new CropImageLatchRunnable(this, countDownLatch));
        try {
            countDownLatch.await();
        }
        catch(InterruptedException interruptedException) {
            // On interrupt the exception is rethrown unchecked and no refresh is scheduled.
            throw new RuntimeException(interruptedException);
        }
        new CropImageRectHelper(activity).scheduleRefresh();
    }
}
