/*
 * Handles a two-step message sequence on the About handler: message 16 shows a long warning toast
 * and schedules message 17 for 3200 ms later, and message 17 brings the process down.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FakeSoftwareHandler extends Handler {
	private About about;
	FakeSoftwareHandler(About about) {
		this.about = about;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 16:
				Toast.makeText(about.activity, "您可能用了假软件，请从酷安网或应用宝下载正版，程序即将退出", Toast.LENGTH_LONG).show();
				// The message is posted through about.handler, so message 17 comes back to this
				// handleMessage after the delay.
				about.handler.sendEmptyMessageDelayed(17, 3200);
				break;
			case 17:
				// divides by zero on purpose so the process crashes
				int zero = 1/(msg.what - 17);
				about.finish();
				System.exit(zero);
				break;
		}
	}
}
