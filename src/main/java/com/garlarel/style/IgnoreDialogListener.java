/*
 * Negative button of the first-run storage permission dialog: clears firstRun so the dialog is not
 * shown again, then opens the image picker.
 */
package com.garlarel.style;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    private StyleClickListener owner;
    IgnoreDialogListener(StyleClickListener owner){
        this.owner=owner;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.owner.firstRun=false;
        owner.owner.pickImage();
    }
}
