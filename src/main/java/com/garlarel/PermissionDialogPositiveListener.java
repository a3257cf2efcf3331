/*
 * Handles the "go to settings" button by opening the app's settings page with request code 12345
 * and clearing firstPermission, without opening the image picker.
 */
package com.garlarel;

import android.content.DialogInterface;

/**
 * 动态申请权限：
 * 实现 OnClickListener
 */

// 系统自带提示框的点击回调：去设置
final class PermissionDialogPositiveListener implements DialogInterface.OnClickListener {
    private ControlClickListener parent;

    PermissionDialogPositiveListener(ControlClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.activity.openAppDetailsSettings(12345);
        parent.activity.firstPermission = false;
    }
}
