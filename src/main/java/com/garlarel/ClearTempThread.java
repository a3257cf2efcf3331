package com.garlarel;

/**
 * Empties the temp folder of the cached pictures.
 */
final class ClearTempThread extends Thread {
    ClearTempThread(MainActivity activity) {
        super();
    }

    @Override
    public final void run() {
        // Only plain files are deleted; subfolders such as album/ stay, with their contents.
        ImageUtils.clearFiles(ImageUtils.getTempDirPath());
        super.run();
    }
}
