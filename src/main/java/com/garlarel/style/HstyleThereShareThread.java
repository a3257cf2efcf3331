/*
 * Shares the edited image on a worker thread, using the editor's handler to update the waiting
 * popup.
 */
package com.garlarel.style;

final class HstyleThereShareThread extends Thread {

    private StyleEditorClickListener owner;

    HstyleThereShareThread(StyleEditorClickListener editor) {
        owner = editor;
    }

    @Override
    public final void run() {
        owner.editor.handler.sendEmptyMessage(2);
        owner.editor.handler.sendEmptyMessageDelayed(7, 8200);
        owner.editor.shareImage();
        // Message 5 cancels the pending slow hint and closes the popup.
        owner.editor.handler.sendEmptyMessage(5);
        super.run();
    }

}
