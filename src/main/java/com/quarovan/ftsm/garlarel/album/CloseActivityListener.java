/*
 * Click listener that finishes the PickOrTakeImageActivity it was built with, which closes the
 * picker screen.
 */
package com.quarovan.ftsm.garlarel.album;

import android.view.View;

final class CloseActivityListener implements View.OnClickListener {

    private PickOrTakeImageActivity activity;

    CloseActivityListener(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }

}
