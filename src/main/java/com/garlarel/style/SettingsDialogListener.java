/*
 * Positive button of the permission dialog: opens the app settings with request code 12345 and
 * clears firstRun, without opening the picker.
 */
package com.garlarel.style;

import android.content.DialogInterface;

final class SettingsDialogListener implements DialogInterface.OnClickListener {
    private StyleClickListener owner;
    SettingsDialogListener(StyleClickListener owner){
        this.owner=owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.owner.openAppSettings(12345);
        owner.owner.firstRun=false;
    }
}
