/*
 * Wraps a runnable so a progress dialog is dismissed when the runnable ends. The wrapper registers
 * itself with the owning activity as a CropProgressCallback, and the activity can show, hide or
 * complete it. Dismissal always goes through the shared CropProgressDismissTask.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.app.ProgressDialog;
import android.os.Handler;

final class CropProgressTask extends CropProgressCallback implements Runnable {

	final BaseActivity owner;

    @Override
	public final void complete()
    {
        // Dismisses at once, then removes any copy of the dismissal posted by run that has not run
        // yet.
        dismissTask.run();
        handler.removeCallbacks(dismissTask);
    }

    @Override
	public final void hideDialog()
    {
        dialog.hide();
    }

    @Override
	public final void showDialog()
    {
        dialog.show();
    }
    
    public CropProgressTask(BaseActivity baseActivity, Runnable runnable, ProgressDialog progressDialog, Handler postHandler)
    {
        super();
        dismissTask = new CropProgressDismissTask(this);
        owner = baseActivity;
        dialog = progressDialog;
        task = runnable;
        // Registration happens in the constructor, so the owner knows about this task before run
        // is called.
        owner.addProgressCallback(this);
        handler = postHandler;
    }

    public final void run()
    {
        try {
            task.run();
        }finally {
            // The finally block posts the dismissal to the handler even when the wrapped runnable
            // throws.
            handler.post(dismissTask);
        }
    }
    
    final ProgressDialog dialog;
    private final Handler handler;
    private final Runnable task;

	private final Runnable dismissTask;
    
}
