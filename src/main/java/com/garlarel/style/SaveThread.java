/*
 * Runs saveImage off the click thread, posting 2 before and 3 after. It also schedules 6 after
 * 8200 ms, which 3 cancels if it has not fired yet.
 */
package com.garlarel.style;

// 保存图片线程
final class SaveThread extends Thread {

    private HstyleTwoClickListener listener;

    SaveThread(HstyleTwoClickListener context) {
        listener = context;
    }

    @Override
    public final void run() {
        listener.host.handler.sendEmptyMessage(2);
        listener.host.handler.sendEmptyMessageDelayed(6, 8200L);
        listener.host.saveImage();
        listener.host.handler.sendEmptyMessage(3);
        super.run();
    }
}
