/*
 * Handles the "ignore" button of the storage-permission dialog by clearing firstPermission and
 * then opening the image picker directly.
 */
package com.garlarel;

import android.content.DialogInterface;

/**
 * 动态申请权限：
 * 实现 OnClickListener
 */

// 系统自带提示框的忽略点击回调
final class PermissionDialogNegativeListener implements DialogInterface.OnClickListener {
    private ControlClickListener parent;

    PermissionDialogNegativeListener(ControlClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.activity.firstPermission = false;
        parent.activity.pickBlurImage();
    }
}
