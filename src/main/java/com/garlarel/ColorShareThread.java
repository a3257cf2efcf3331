/*
 * Runs the activity's shareImage on a worker thread for color-only mode. It posts message 7 before
 * sharing and 8 after, and queues 18 with an 8200 ms delay before sharing begins.
 */
package com.garlarel;

final class
ColorShareThread extends Thread {
    private MainTouchListener listener;

    ColorShareThread(MainTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.mainHandler.sendEmptyMessage(7);
        listener.activity.mainHandler.sendEmptyMessageDelayed(18,8200);
        listener.activity.shareImage();
        listener.activity.mainHandler.sendEmptyMessage(8);
        super.run();
    }
}
