/*
 * Posted to the UI handler by CropImageDelayedCropTask. It centres the crop view only when its
 * scale is exactly 1, then releases that task.
 */
package com.quarovan.ftsm.garlarel.crop;

import java.util.concurrent.CountDownLatch;

final class CropImageLatchRunnable implements Runnable {
		
	private final CountDownLatch latch;
	private CropImageDelayedCropTask task;
	
	CropImageLatchRunnable(CropImageDelayedCropTask task,CountDownLatch latch){
		this.task = task;
		this.latch = latch;
	}
	
	@Override
	public final void run() {
			if(task.activity.cropImageView.getScale() == 1.0F){
				task.activity.cropImageView.center();
			}
			// Counted down on both branches, so the waiting task is always released once this has
			// run.
			latch.countDown();
	}
}
