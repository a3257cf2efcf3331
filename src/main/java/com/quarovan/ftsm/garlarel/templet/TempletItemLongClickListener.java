/*
 * Long-press handler that asks whether to delete the pressed history row and passes its list
 * position to TempletDeleteConfirmListener.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class TempletItemLongClickListener implements AdapterView.OnItemLongClickListener {
    TempletActivity activity;

    TempletItemLongClickListener(TempletActivity templetActivity) {
        activity = templetActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        new AlertDialog.Builder(activity)
                .setTitle("提醒")
                .setMessage("您确定要删除该项吗")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new TempletDeleteConfirmListener(this, position))
                .show();
        // Returning true consumes the long press, so the item click listener does not also fire.
        return true;
    }
}
