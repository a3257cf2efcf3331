/*
 * Shows the out-of-memory toast for CrashHandler from a new thread. It prepares a Looper so Toast
 * works off the main thread, then blocks in loop().
 */
package com.garlarel;

import android.os.Looper;
import android.widget.Toast;

final class
OomToastThread extends Thread {
    private CrashHandler crashHandler;

    OomToastThread(CrashHandler crashHandler) {
        super();
        this.crashHandler = crashHandler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.context, "堆内存溢出，尝试低分辨率图片或低质量图片，程序即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
