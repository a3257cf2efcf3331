/*
 * Shows a confirmation dialog for clearing the whole template history; only the positive button
 * acts, through ClearHistoryConfirmListener.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.app.AlertDialog;
import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener {
    TempletActivity activity;

    ClearHistoryClickListener(TempletActivity templetActivity) {
        activity = templetActivity;
    }

    @Override
    public final void onClick(View v) {
        // A null listener on the negative button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("提醒")
                .setMessage("您确定要清空历史记录吗")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new ClearHistoryConfirmListener(this))
                .show();
    }
}
