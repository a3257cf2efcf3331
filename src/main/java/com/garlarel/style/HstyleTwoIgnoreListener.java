/*
 * Handles the ignore button of the first-launch dialog. It clears isFirstLaunch so the dialog is
 * not shown again, then opens the image picker with the same 916200 request code as the normal
 * path.
 */
package com.garlarel.style;

import android.content.DialogInterface;
import android.content.Intent;

import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;

final class HstyleTwoIgnoreListener implements DialogInterface.OnClickListener {

    private HstyleTwoClickListener listener;

    HstyleTwoIgnoreListener(HstyleTwoClickListener context) {
        listener = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.host.isFirstLaunch = false;
        Intent intent = new Intent(listener.host, PickOrTakeImageActivity.class);
        listener.host.startActivityForResult(intent, 916200);
    }
}
