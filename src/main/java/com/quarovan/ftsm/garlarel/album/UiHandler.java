/*
 * Runs on the thread that created it and handles every message the same way, ignoring what, by
 * binding the loaded images to the screen. The grid adapter is set the first time and refreshed
 * afterwards, the folder adapter is set on every message, and the activity is installed as the
 * grid's scroll listener.
 */
package com.quarovan.ftsm.garlarel.album;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import java.lang.ref.WeakReference;

final class UiHandler extends Handler {

    /**
     * Held weakly so a pending message does not keep a closed activity in memory.
     */
    private WeakReference activityRef = null;

    public UiHandler(PickOrTakeImageActivity activity) {
        super();
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once the activity has been collected, the message is dropped.
        if (activityRef.get() != null) {
            if(((PickOrTakeImageActivity) activityRef.get()).
                    imageGrid.getAdapter() == null)
                ((PickOrTakeImageActivity) activityRef.get()).
                    imageGrid.setAdapter(((PickOrTakeImageActivity) activityRef.get()).
                            gridAdapter);
            else ((PickOrTakeImageActivity) activityRef.get()).
            gridAdapter.notifyDataSetChanged();
            ((PickOrTakeImageActivity) activityRef.get()).directoryList.
                setAdapter(((PickOrTakeImageActivity) activityRef.get()).directoryListAdapter);
            ((PickOrTakeImageActivity) activityRef.get()).imageGrid.
                setOnScrollListener((AbsListView.OnScrollListener)activityRef.get());

            super.handleMessage(msg);
        }
    }

}
