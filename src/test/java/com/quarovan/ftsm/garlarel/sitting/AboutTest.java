/*
 * Runs the About activity under Robolectric: its donate popup copies a code to the clipboard and
 * closes, its back button finishes it, and a failed check shows a warning toast. Every test gets a
 * fresh activity from setUp. After each test, or when a test calls it directly, dropPendingExit
 * waits for handler message 16 or 17, idles the main looper and removes message 17 so the
 * scheduled exit never runs.
 */
package com.quarovan.ftsm.garlarel.sitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlarel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The about screen and its donate popup. The screen starts IntegrityCheckThread, which fails here
 * (no signing certificate): each test waits for its warning and drops the pending exit message.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private About about;
	private boolean exitDropped;

	@Before
	public void setUp() {
		about = Robolectric.buildActivity(About.class).setup().get();
	}

	@After
	public void dropPendingExit() throws InterruptedException {
		if (exitDropped) {
			return;
		}
		// The check posts from another thread, so this polls up to 500 times at 10 ms, about 5 s;
		// if neither message arrives, the assertion below fails.
		for (int i = 0; i < 500 && !about.handler.hasMessages(16) && !about.handler.hasMessages(17); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Message 17 must still be queued after the idle, which runs only messages already due.
		assertTrue("the failed check schedules the exit", about.handler.hasMessages(17));
		about.handler.removeMessages(17);
		exitDropped = true;
	}

	@Test
	public void donatePopupCopiesTheCodeToTheClipboard() {
		about.findViewById(R.id.tv_donate).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(((TextView) popup.getContentView().findViewById(R.id.tv_1)).getText().toString().contains("捐赠"));
		popup.getContentView().findViewById(R.id.btn_2).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("#吱口令#长按复制此条消息，打开支付宝即可添加我为好友ab1CD234EF",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功，非常感谢~", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());

		about.findViewById(R.id.tv_donate).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_3).performClick();
		assertFalse(popup.isShowing());
		about.findViewById(R.id.iv_about_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void failedIntegrityCheckWarns() throws InterruptedException {
		// Waiting here puts the warning toast up before the assertion, and exitDropped then makes
		// the @After pass a no-op.
		dropPendingExit();
		assertEquals("您可能用了假软件，请从酷安网或应用宝下载正版，程序即将退出", ShadowToast.getTextOfLatestToast());
	}
}
