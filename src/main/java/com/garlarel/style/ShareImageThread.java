/*
 * Shares the image in the background with the same popup and 8200 ms hint as saving, ending with
 * message 5, which cancels the hint.
 */
package com.garlarel.style;

final class ShareImageThread extends Thread {
    private StyleClickListener owner;
    ShareImageThread(StyleClickListener owner){
        this.owner=owner;
    }
    @Override
    public final void run() {
        owner.owner.uiHandler.sendEmptyMessage(2);
        owner.owner.uiHandler.sendEmptyMessageDelayed(6,8200);
        owner.owner.shareImage();
        owner.owner.uiHandler.sendEmptyMessage(5);
        super.run();
    }
}
