/*
 * Computes the app's signature hash on a background thread and compares it with a fixed string. On
 * any mismatch it posts code 16, which ends with the app exiting.
 */
package com.garlarel;

import com.quarovan.ftsm.garlarel.util.SystemUtils;

// 后台检测软件数字签名是否正确
final class SignatureCheckThread extends Thread {
    private final String appSignatureHashCode = "72a09caf44205b41cdcafd69b75967d2";
    private MainActivity activity;

    SignatureCheckThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String s = SystemUtils.getAppSignatureHash(activity.activity);
        // A match sends nothing; only the mismatch path reaches the handler.
        if (!s.equals(appSignatureHashCode)) {
            activity.mainHandler.sendEmptyMessage(16);
        }
        super.run();
    }
}
