/*
 * Handles the settings button of the first-run permission dialog. It opens the app settings with
 * request code 12345 and clears isFirstRun, but does not open the image chooser.
 */
package com.garlarel.style;

import android.content.DialogInterface;

final class PermissionGrantListener implements DialogInterface.OnClickListener {
    private ButtonClickListener clickListener;

    PermissionGrantListener(ButtonClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        clickListener.activity.startAppSettings(12345);
        clickListener.activity.isFirstRun = false;
    }
}
