/*
 * Deletes the template that was long-pressed once the user confirms, then reloads the list.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.content.DialogInterface;
import android.database.Cursor;

final class TempletDeleteConfirmListener implements DialogInterface.OnClickListener {
    private TempletItemLongClickListener templetItemLongClickListener;
    private final int position;

    TempletDeleteConfirmListener(TempletItemLongClickListener listener, int deletedItem) {
        templetItemLongClickListener = listener;
        position = deletedItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Cursor cursor = templetItemLongClickListener.activity.adapter.getCursor();
        // The position is taken at long-press time. It is turned into an _id from the adapter's
        // current cursor only when confirmed, and the row is then deleted by that _id.
        cursor.moveToPosition(position);
        int deletedId = cursor.getInt(cursor.getColumnIndex("_id"));
        templetItemLongClickListener.activity.writableDb.delete("user", "_id=?",
                new String[]{deletedId + ""});
        templetItemLongClickListener.activity.reloadHistory();
    }
}
