/*
 * Reruns blurBackground on the existing blurBitmap without rescaling sourceBitmap, on a worker
 * thread between handler messages 7 and 14.
 */
package com.garlarel;

final class
RefreshThread extends Thread {
    private MainActivity activity;

    RefreshThread(MainActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public final void run() {
        activity.mainHandler.sendEmptyMessage(7);
        MainActivity.blurBackground(activity, activity.blurBitmap);
        activity.mainHandler.sendEmptyMessage(14);
        super.run();
    }
}
