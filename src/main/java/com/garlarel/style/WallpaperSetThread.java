/*
 * Builds the wallpaper and applies it off the UI thread; message 2 opens the waiting popup and
 * message 4 closes it with a toast, with no slow hint.
 */
package com.garlarel.style;

final class WallpaperSetThread extends Thread {
    private StyleClickListener owner;
    WallpaperSetThread(StyleClickListener owner){
        this.owner=owner;
    }
    @Override
    public final void run() {
        owner.owner.uiHandler.sendEmptyMessage(2);
        owner.owner.buildWallpaper();
        HstyleFour.applyWallpaper(owner.owner);
        owner.owner.uiHandler.sendEmptyMessage(4);
        super.run();
    }
}
