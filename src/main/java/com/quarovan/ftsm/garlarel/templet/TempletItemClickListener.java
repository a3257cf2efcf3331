/*
 * Applies a tapped history row as the current style. Each column is copied into TempletActivity's
 * template fields, and saveSettings stores them. Control then returns to MainActivity and the
 * template screen closes.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class TempletItemClickListener implements AdapterView.OnItemClickListener {
    private TempletActivity activity;

    TempletItemClickListener(TempletActivity templetActivity) {
        activity = templetActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long itemId) {
        final Cursor cursor = activity.adapter.getCursor();
        // The cursor is moved to the tapped list position, which matches the row order of
        // reloadHistory's query.
        cursor.moveToPosition(position);
        activity.titleHeight = cursor.getInt(cursor.getColumnIndex("titleHight"));
        activity.roundPxSize = cursor.getFloat(cursor.getColumnIndex("roundPxSize"));
        activity.mainImgShowWidth = cursor.getInt(cursor.getColumnIndex("mainImgShowWidth"));
        activity.mainImgShowHeight = cursor.getInt(cursor.getColumnIndex("mainImgShowHight"));
        activity.radiusSize = cursor.getFloat(cursor.getColumnIndex("radiusSize"));
        // These four columns hold flags. Only the value 1 maps to true; any other value maps to
        // false.
        final int oc = cursor.getInt(cursor.getColumnIndex("oc"));
        final int hm = cursor.getInt(cursor.getColumnIndex("hm"));
        final int ss = cursor.getInt(cursor.getColumnIndex("ss"));
        final int sm = cursor.getInt(cursor.getColumnIndex("sm"));
        if (oc == 1) {
            activity.isOnlyColor = true;
        } else {
            activity.isOnlyColor = false;
        }
        if (hm == 1) {
            activity.isHideMain = true;
        } else {
            activity.isHideMain = false;
        }

        if (ss == 1) {
            activity.isShadeStatus = true;
        } else {
            activity.isShadeStatus = false;
        }
        if (sm == 1) {
            activity.isShadeMain = true;
        } else {
            activity.isShadeMain = false;
        }
        // Shade styles are copied as plain ints, with no range check.
        activity.picShadeStyle = cursor.getInt(cursor.getColumnIndex("picShadeStyle"));
        activity.picStatShadeStyle = cursor.getInt(cursor.getColumnIndex("picStatShadeStyle"));
        //保存设置好的参数
        activity.saveSettings();
        activity.returnToMain();
        activity.finish();
    }
}
