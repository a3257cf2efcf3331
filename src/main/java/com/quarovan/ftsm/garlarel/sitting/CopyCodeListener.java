/*
 * Puts a fixed plain-text message on the system clipboard, confirms the copy with a long toast,
 * and then dismisses the About popup.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class CopyCodeListener implements View.OnClickListener {
	private About about;
	CopyCodeListener(About about) {
		this.about = about;
	}
	@Override
	public final void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("000", "#吱口令#长按复制此条消息，打开支付宝即可添加我为好友ab1CD234EF");
		clipboard.setPrimaryClip(clip);
		Toast.makeText(about.getApplicationContext(), "复制成功，非常感谢~", Toast.LENGTH_LONG).show();
		// The popup is closed only after the clip has been set and the toast shown.
		about.dismissPopup();
	}
}
