/*
 * Handles the settings button of the first-launch dialog by calling openAppSettings with 12345 and
 * clearing isFirstLaunch. Unlike the ignore button, it starts no picker.
 */
package com.garlarel.style;

import android.content.DialogInterface;

final class HstyleTwoSettingsListener implements DialogInterface.OnClickListener {

    private HstyleTwoClickListener listener;

    HstyleTwoSettingsListener(HstyleTwoClickListener context) {
        listener = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.host.openAppSettings(12345);
        listener.host.isFirstLaunch = false;
    }
}
