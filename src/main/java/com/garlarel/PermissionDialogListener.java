/*
 * The ignore button of the storage dialog in MainTouchListener: it clears firstPermission so the
 * dialog is not shown again, then opens the image picker.
 */
package com.garlarel;

import android.content.DialogInterface;

final class PermissionDialogListener implements android.content.DialogInterface.OnClickListener {
    private MainTouchListener listener;

    PermissionDialogListener(MainTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        listener.activity.firstPermission = false;
        listener.activity.pickMainImage();
    }
}
