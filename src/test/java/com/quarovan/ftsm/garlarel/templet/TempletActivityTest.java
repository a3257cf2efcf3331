/*
 * Tests the templates list, TempletActivity, over two rows seeded into its database before the
 * screen is built. Tapping a row copies its columns into the "info" preferences and returns to
 * MainActivity, a long press deletes that row once confirmed, and the clear button empties the
 * list once confirmed. answer presses a button of the latest AlertDialog and idles the main looper
 * so the queued click reaches its listener. populateItems builds the list's row views so
 * getChildAt and the title lookups work.
 */
package com.quarovan.ftsm.garlarel.templet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlarel.MainActivity;
import com.garlarel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The templates list: apply a row, delete one, clear them all. */
@RunWith(RobolectricTestRunner.class)
public class TempletActivityTest {
	private TempletActivity activity;
	private ListView list;

	/** A row as MainActivity.saveAsTemplet writes it (flags as 1/0). */
	private static void insert(SQLiteDatabase db, String title, int titleHeight, int flags, int style) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("time", "2026-12-12 星期六 10:00:00");
		values.put("titleHight", titleHeight);
		values.put("roundPxSize", 30.0f);
		values.put("mainImgShowWidth", 900);
		values.put("mainImgShowHight", 500);
		values.put("radiusSize", 12.0f);
		values.put("oc", flags);
		values.put("hm", 1 - flags);
		values.put("ss", flags);
		values.put("sm", 1 - flags);
		values.put("picShadeStyle", style);
		values.put("picStatShadeStyle", style + 1);
		db.insert("user", null, values);
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState("mounted");
		// Written before buildActivity so the screen's first load sees both rows.
		SQLiteDatabase db = new TempletDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		insert(db, "旧模板", 60, 0, 2);
		insert(db, "新模板", 80, 1, 7);
		db.close();
		activity = Robolectric.buildActivity(TempletActivity.class).setup().get();
		list = activity.findViewById(R.id.lv_history);
		shadowOf(list).populateItems();
	}

	private String titleAt(int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.tv_title)).getText().toString();
	}

	/** Answers the latest dialog; its button's click reaches the listener through the looper. */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapAppliesTheRowAndReturnsToMain() {
		assertEquals(2, list.getCount());
		// The row inserted second is listed first.
		assertEquals("新模板", titleAt(0));
		assertEquals("旧模板", titleAt(1));
		// Position 1 is the first-inserted row, with flags 0 and style 2: oc 0 gives isOnlyColor
		// false, hm 1 gives isHideMain true, ss 0 gives isShadeStatus false, sm 1 gives
		// isShadeMain true, and the styles land as 2 and 3. Each getter's default is the opposite
		// of the expected value, so every assertion proves a write.
		shadowOf(list).performItemClick(1);
		SharedPreferences prefs = activity.getSharedPreferences("info", Context.MODE_PRIVATE);
		assertEquals(60, prefs.getInt("titleHight", 0));
		assertEquals(30.0f, prefs.getFloat("roundPxSize", 0), 0);
		assertEquals(900, prefs.getInt("mainImgShowWidth", 0));
		assertEquals(500, prefs.getInt("mainImgShowHight", 0));
		assertEquals(12.0f, prefs.getFloat("radiusSize", 0), 0);
		assertFalse(prefs.getBoolean("isOnlyColor", true));
		assertTrue(prefs.getBoolean("isHideMain", false));
		assertFalse(prefs.getBoolean("isShadeStatus", true));
		assertTrue(prefs.getBoolean("isShadeMain", false));
		assertEquals(2, prefs.getInt("picShadeStyle", 0));
		assertEquals(3, prefs.getInt("picStatShadeStyle", 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void longPressDeletesThatRowAfterConfirming() {
		// The listener is called directly for position 0, the newer row; the negative button keeps
		// both rows.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.getCount());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// The positive button deletes only that row, leaving the older one; the list's items are
		// Cursors positioned at their row.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getCount());
		Cursor row = (Cursor) list.getItemAtPosition(0);
		assertEquals("旧模板", row.getString(row.getColumnIndex("title")));
	}

	@Test
	public void clearEmptiesTheListAndBackReturnsToMain() {
		// The empty-list label stays hidden while rows exist and shows once clear empties the
		// list.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
		activity.findViewById(R.id.empty).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
		activity.findViewById(R.id.iv_templet_back).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
