/*
 * Shares the image off the UI thread. Message 2 shows the waiting popup before shareImage, and
 * message 5 dismisses it afterwards.
 */
package com.garlarel.style;

final class HstyleFiveShareThread extends Thread {
    private ButtonClickListener clickListener;

    HstyleFiveShareThread(ButtonClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void run() {
        clickListener.activity.handler.sendEmptyMessage(2);
        clickListener.activity.shareImage();
        clickListener.activity.handler.sendEmptyMessage(5);
        super.run();
    }
}
