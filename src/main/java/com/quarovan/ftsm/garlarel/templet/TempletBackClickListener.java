/*
 * Back button handler that opens MainActivity and finishes the template screen, as onBackPressed
 * does.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.view.View;

final class TempletBackClickListener implements View.OnClickListener {
    private TempletActivity activity;

    TempletBackClickListener(TempletActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.returnToMain();
        activity.finish();
    }
}
