/*
 * Sets the edited image as wallpaper on a worker thread. Message 4 then closes the popup and
 * recycles the applied bitmap.
 */
package com.garlarel.style;

final class SetWallpaperThread extends Thread {

    private StyleEditorClickListener owner;

    SetWallpaperThread(StyleEditorClickListener editor) {
        owner = editor;
    }

    @Override
    public final void run() {
        owner.editor.handler.sendEmptyMessage(2);
        HstyleThere.setAsWallpaper(owner.editor);
        owner.editor.handler.sendEmptyMessage(4);
        super.run();
    }

}
