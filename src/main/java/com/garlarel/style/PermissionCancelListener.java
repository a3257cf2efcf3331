/*
 * Handles the ignore button of the first-run permission dialog. It clears isFirstRun so the dialog
 * does not appear again, then opens the image chooser at once.
 */
package com.garlarel.style;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {
    private ButtonClickListener clickListener;

    PermissionCancelListener(ButtonClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        clickListener.activity.isFirstRun = false;
        clickListener.activity.chooseImage();
    }
}
