/*
 * An eager singleton that becomes the process-wide default handler for uncaught exceptions once
 * init runs. On a crash it logs the stack trace, copies it to the clipboard, and shows a toast
 * from a helper thread. It then clears the temp image directory, waits three seconds so the toast
 * can appear, and kills the process.
 */
package com.garlarel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 功能描述:捕获异常<br>
 */

final class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler{


    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Set only by init. The clipboard call and both toast threads read it, so init must run before
     * any crash.
     */
    Context context;

    public final void init(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread,Throwable throwable) {
        // 获取异常堆栈信息
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(baos);
        throwable.printStackTrace(printStream);
        String result = baos.toString();
        Log.e("error",result);
        //保存到粘贴板
        ClipboardManager clipboardManager =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("errorLog",result));

        // printStackTrace output begins with the throwable's class name, so these first 26
        // characters match only for an OutOfMemoryError.
        if (result.substring(0,26).equals("java.lang.OutOfMemoryError")){
            //显示toast
            new OomToastThread(this).start();
        }else {
            //显示toast
            new CrashToastThread(this).start();
        }

        ImageUtils.clearFiles(ImageUtils.getTempDirPath());
        //延时关闭
        try {Thread.sleep(3000);} catch (InterruptedException e) {e.printStackTrace();}
        //退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(-1);
    }

}
