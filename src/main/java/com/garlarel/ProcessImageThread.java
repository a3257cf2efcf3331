/*
 * On a worker thread, scales sourceBitmap to wallWidth by wallHeight into blurBitmap, then blurs
 * it through blurBackground. It posts handler message 7 before the work and 14 after it.
 */
package com.garlarel;

final class
ProcessImageThread extends Thread {
    private MainActivity activity;

    ProcessImageThread(MainActivity activity) {
        super();
        this.activity = activity;

    }
    @Override
    public final void run() {
        activity.mainHandler.sendEmptyMessage(7);
        // Must precede blurBackground, which reads the new blur bitmap.
        activity.blurBitmap = ImageUtils.scaleBitmap(activity.sourceBitmap, activity.wallWidth, activity.wallHeight);
        MainActivity.blurBackground(activity, activity.blurBitmap);

        activity.mainHandler.sendEmptyMessage(14);
        super.run();
    }

}
