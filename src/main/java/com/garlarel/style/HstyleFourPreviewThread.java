/*
 * Builds the preview off the UI thread, bracketed by messages 1 and 20 that show the waiting popup
 * and then display previewBitmap.
 */
package com.garlarel.style;

final class HstyleFourPreviewThread extends Thread {
    private HstyleFour owner;
    HstyleFourPreviewThread(HstyleFour owner){
        this.owner=owner;
    }
    @Override
    public final void run() {
        owner.uiHandler.sendEmptyMessage(1);
        owner.buildPreview();
        owner.uiHandler.sendEmptyMessage(20);
        super.run();
    }
}
