/*
 * The settings button of the storage dialog: it calls openAppDetailsSettings with 12345, then
 * clears firstPermission so later taps go straight to pickMainImage.
 */
package com.garlarel;

import android.content.DialogInterface;

final class SettingsDialogListener implements android.content.DialogInterface.OnClickListener {
    private MainTouchListener listener;

    SettingsDialogListener(MainTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        listener.activity.openAppDetailsSettings(12345);
        listener.activity.firstPermission = false;
    }
}
