/*
 * Saves the image off the UI thread. Message 2 shows the waiting popup before saveImage, and
 * message 3 closes it and reports the save.
 */
package com.garlarel.style;

final class HstyleFiveSaveThread extends Thread {
    private ButtonClickListener clickListener;

    HstyleFiveSaveThread(ButtonClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void run() {
        clickListener.activity.handler.sendEmptyMessage(2);
        clickListener.activity.saveImage();
        clickListener.activity.handler.sendEmptyMessage(3);
        super.run();
    }
}
