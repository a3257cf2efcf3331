/*
 * Confirmation handler that empties the user table and then reloads the list.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.content.DialogInterface;

final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    private ClearHistoryClickListener clearHistoryClickListener;

    ClearHistoryConfirmListener(ClearHistoryClickListener listener) {
        clearHistoryClickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null where clause deletes every row in the table.
        clearHistoryClickListener.activity.writableDb.
                delete("user", null, null);
        clearHistoryClickListener.activity.reloadHistory();
    }
}
