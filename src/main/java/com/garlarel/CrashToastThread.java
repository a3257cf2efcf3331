/*
 * Shows the general crash toast from a new thread, which needs its own Looper for Toast. loop()
 * then blocks so the toast stays up until CrashHandler kills the process.
 */
package com.garlarel;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread{
    private CrashHandler crashHandler;

    CrashToastThread(CrashHandler crashHandler) {
        super();
        this.crashHandler = crashHandler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.context, "<哎呀程序出现了点小问题呢>\n剪贴板里已复制错误日志了噢，请尽快粘贴到酷安网@sampleuser\n\n", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
