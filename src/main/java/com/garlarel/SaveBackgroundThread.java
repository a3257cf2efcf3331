package com.garlarel;

import com.quarovan.ftsm.garlarel.util.SystemUtils;

/**
 * Writes the background and its blurred form to the files loadMainImages reads back, so the next
 * start shows the same background.
 */
final class SaveBackgroundThread extends Thread {
    private MainActivity activity;

    SaveBackgroundThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // blurBitmap is the unblurred source and goes to blur_source.png; backgroundBitmap, the
        // blurred result, goes to blur_cache.png.
        SystemUtils.saveBitmap(activity.blurBitmap, ImageUtils.getBlurImagePath());
        SystemUtils.saveBitmap(activity.backgroundBitmap, ImageUtils.getBlurCachePath());
        super.run();
    }
}
