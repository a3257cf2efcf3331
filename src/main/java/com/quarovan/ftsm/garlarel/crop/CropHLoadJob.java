package com.quarovan.ftsm.garlarel.crop;

import java.util.concurrent.CountDownLatch;

/**
 * CropHActivity's counterpart of CropImageDelayedCropTask: centres the picture on the uiHandler
 * thread, waits for that, then schedules the crop box.
 */
final class CropHLoadJob implements Runnable {

	final CropHActivity activity;

	CropHLoadJob(CropHActivity cropHActivity)
	{
		activity = cropHActivity;
	}

	@Override
	public final void run()
	{
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		// center() works on the view, so it runs on the uiHandler thread; the latch holds this
		// thread until it is done.
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// A scale of exactly 1 means not yet fitted; a fitted picture is left as it is.
				if(activity.cropImageView.getScale() == 1.0F){
					activity.cropImageView.center();
				}
				countDownLatch.countDown();
			}
		});
		try {
			countDownLatch.await();
		}
		catch(InterruptedException interruptedException) {
			throw new RuntimeException(interruptedException);
		}
		new CropHRectHelper(activity).scheduleRefresh();
	}
}
