/*
 * Runs shareImage on its own thread, posting 2 before and 5 after. It also schedules 6 after 8200
 * ms, which 5 cancels if it is still pending.
 */
package com.garlarel.style;

// 分享图片线程
final class ShareThread extends Thread {

    private HstyleTwoClickListener listener;

    ShareThread(HstyleTwoClickListener context) {
        listener = context;
    }

    @Override
    public final void run() {
        listener.host.handler.sendEmptyMessage(2);
        listener.host.handler.sendEmptyMessageDelayed(6, 8200L);
        listener.host.shareImage();
        listener.host.handler.sendEmptyMessage(5);
        super.run();
    }
}
