package com.garlarel.style;

final class SaveImageThread extends Thread {

    private StyleEditorClickListener owner;

    SaveImageThread(StyleEditorClickListener editor) {
        owner = editor;
    }

    @Override
    public final void run() {
        // Message 2 shows the loading dialog; message 3 dismisses it and cancels the pending 7
        // hint.
        owner.editor.handler.sendEmptyMessage(2);
        // shows a hint if saving is still running after the delay
        owner.editor.handler.sendEmptyMessageDelayed(7, 8200);
        owner.editor.saveImage();
        owner.editor.handler.sendEmptyMessage(3);
        super.run();
    }

}
