/*
 * Runs shareImage on a worker thread for image mode, sending message 7 before and 8 after. Unlike
 * the color-only variant, it queues no delayed message 18.
 */
package com.garlarel;

final class
ShareThread extends Thread {
    private MainTouchListener listener;

    ShareThread(MainTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.mainHandler.sendEmptyMessage(7);
        listener.activity.shareImage();
        listener.activity.mainHandler.sendEmptyMessage(8);
        super.run();
    }
}
