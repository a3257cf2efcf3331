/*
 * Saves the image in the background: message 2 opens the waiting popup, message 6 is queued 8200
 * ms ahead as a slow-save hint, and message 3 finishes up.
 */
package com.garlarel.style;

final class HstyleFourSaveThread extends Thread {
    private StyleClickListener owner;
    HstyleFourSaveThread(StyleClickListener owner){
        this.owner=owner;
    }
    @Override
    public final void run() {
        owner.owner.uiHandler.sendEmptyMessage(2);
        owner.owner.uiHandler.sendEmptyMessageDelayed(6,8200);
        owner.owner.saveImage();
        owner.owner.uiHandler.sendEmptyMessage(3);
        super.run();
    }
}
