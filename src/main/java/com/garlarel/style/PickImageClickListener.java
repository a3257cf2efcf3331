/*
 * Dialog button handler that opens the image picker.
 */
package com.garlarel.style;

import android.content.DialogInterface;
import android.content.Intent;

import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;

final class PickImageClickListener implements DialogInterface.OnClickListener {

    private StyleEditorClickListener owner;

    PickImageClickListener(StyleEditorClickListener editor) {
        owner = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flag is saved before leaving so the settings keep it if this process ends while the
        // picker is open.
        owner.editor.isFirstPermission = false;
        owner.editor.saveSettings();
        Intent intent = new Intent(owner.editor, PickOrTakeImageActivity.class);
        // The result comes back to the editor's onActivityResult under this request code.
        owner.editor.startActivityForResult(intent, 9162003);
    }

}
