/*
 * Positive-button handler of the storage-permission dialog shown on the editor's image-chooser
 * tap; it passes the editor and a request code to openAppDetailsSettings.
 */
package com.garlarel.style;

import android.content.DialogInterface;

final class HstyleThereSettingsListener implements DialogInterface.OnClickListener {
    private StyleEditorClickListener clickListener;

    HstyleThereSettingsListener(StyleEditorClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HstyleThere.openAppDetailsSettings(clickListener.editor, 12345);
        // Clearing the flag makes later image taps skip the permission dialog, and saveSettings is
        // called right after the flag changes.
        clickListener.editor.isFirstPermission = false;
        clickListener.editor.saveSettings();
    }
}
