/*
 * A background thread compares the hash that SystemUtils returns for the app's signature with a
 * fixed string.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.content.Context;

import com.quarovan.ftsm.garlarel.util.SystemUtils;

final class IntegrityCheckThread extends Thread {
	private About about;
	IntegrityCheckThread(About about) {
		this.about = about;
	}
	@Override
	public final void run() {
		// On a mismatch it posts message 16 to the About handler, which does the UI work on that
		// handler's thread.
		if (!SystemUtils.getAppSignatureHash((Context) about.activity).equals("72a09caf44205b41cdcafd69b75967d2")) {
			about.handler.sendEmptyMessage(16);
		}
		super.run();
	}
}
