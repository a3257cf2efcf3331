/*
 * Unregisters the progress task from its owning activity, then dismisses the dialog only if it
 * still has a window.
 */
package com.quarovan.ftsm.garlarel.crop;

final class CropProgressDismissTask implements Runnable{

	CropProgressDismissTask(CropProgressTask cropProgressTask)
    {
        super();
        task = cropProgressTask;
    }

    public final void run()
    {
        task.owner.removeProgressCallback(task);
        if(task.dialog.getWindow() != null)
            task.dialog.dismiss();
    }
    
    private CropProgressTask task;
}
