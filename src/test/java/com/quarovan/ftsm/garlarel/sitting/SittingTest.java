/*
 * Drives the Sitting settings screen, its clean popup and the ShadeStyle and StatShadeStyle
 * pickers under Robolectric, reading results from the "info" preferences. Rows are pressed with
 * raw DOWN/UP touch events, while image choices use performClick. The resolution is stored only on
 * leaving, and the toggles are read back only then. Leaving by the back image or the system back
 * starts MainActivity with the picHD held before this visit as oldPicHD, then finishes. Storage is
 * marked mounted before each test because saving checks it.
 */
package com.quarovan.ftsm.garlarel.sitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garlarel.ImageUtils;
import com.garlarel.MainActivity;
import com.garlarel.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, its clean dialog and the two shade-style screens. */
@RunWith(RobolectricTestRunner.class)
public class SittingTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Set before the screen is built; the storage test switches it to removed only afterwards,
		// so only the save on leaving sees the missing card.
		ShadowEnvironment.setExternalStorageState("mounted");
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	private static void touch(View v, int action) {
		// obtain takes down time, event time, action, x, y and meta state; the event sits at 0,0
		// with zero times.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/**
	 * A full DOWN then UP press; DOWN followed by CANCEL colours the row but toggles nothing, as
	 * the second test shows.
	 */
	private static void tap(Activity activity, int id) {
		touch(activity.findViewById(id), MotionEvent.ACTION_DOWN);
		touch(activity.findViewById(id), MotionEvent.ACTION_UP);
	}

	private static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * getIntExtra falls back to 0, so a missing extra fails every caller here, which expect 1, 2
	 * or 3; with no stored picHD the screen sends 1.
	 */
	private static void assertReturnedToMain(Activity activity, int oldPicHd) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(oldPicHd, next.getIntExtra("oldPicHD", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void togglesAndChoicesAreStoredAndLeavingStartsMain() throws Exception {
		// picHD 2 shows the 1080 image pressed; the tests also pair 1 with 720 and 4 with 2160.
		prefs.edit().putInt("picHD", 2).commit();
		// An empty file in the temp folder makes the double-wall toggle's emptying visible.
		File temp = new File(ImageUtils.getTempDirPath(), "old.png");
		temp.getParentFile().mkdirs();
		assertTrue(temp.createNewFile());
		Sitting sitting = Robolectric.buildActivity(Sitting.class).setup().get();
		assertEquals(R.drawable.m1080_down, imageOf(sitting, R.id.iv_1080));

		// Each of the nine toggles is tapped once, so each stored flag ends as the opposite of its
		// default; btn_wipe_cache writes isFinishWipeCache.
		int[] toggles = {R.id.btn_vir, R.id.btn_shade_status, R.id.btn_shade_main, R.id.btn_main_aspect,
				R.id.btn_main_to_blur, R.id.btn_hide_main, R.id.btn_double_wall, R.id.btn_wipe_cache, R.id.btn_mosaic};
		for (int id : toggles) {
			tap(sitting, id);
		}
		assertEquals(R.drawable.ss_true, imageOf(sitting, R.id.iv_vir));
		assertEquals(R.drawable.ss_false, imageOf(sitting, R.id.iv_shade_status));
		assertFalse("the double-wall toggle empties the temp folder", temp.exists());
		sitting.findViewById(R.id.iv_2160).performClick();
		assertEquals(R.drawable.m1080, imageOf(sitting, R.id.iv_1080));
		assertEquals(R.drawable.m2160_down, imageOf(sitting, R.id.iv_2160));
		assertEquals("a resolution is kept only on leaving", 2, prefs.getInt("picHD", 0));

		// Unlike the toggles, the quality choice is stored on the click; choosing low shows the
		// high image in its unpressed drawable.
		sitting.findViewById(R.id.iv_low_qualityed).performClick();
		assertFalse("the quality is stored at once", prefs.getBoolean("isHighQuality", true));
		assertEquals(R.drawable.high_quality, imageOf(sitting, R.id.iv_high_quality));
		sitting.findViewById(R.id.iv_high_quality).performClick();
		assertTrue(prefs.getBoolean("isHighQuality", false));

		sitting.findViewById(R.id.iv_sitting_back).performClick();
		assertEquals(4, prefs.getInt("picHD", 0));
		assertTrue(prefs.getBoolean("isVir", false));
		assertFalse(prefs.getBoolean("isShadeStatus", true));
		assertFalse(prefs.getBoolean("isShadeMain", true));
		assertFalse(prefs.getBoolean("isMainAspect", true));
		assertTrue(prefs.getBoolean("isMainToBlur", false));
		assertTrue(prefs.getBoolean("isHideMain", false));
		assertTrue(prefs.getBoolean("isDoubleWall", false));
		assertTrue(prefs.getBoolean("isFinishWipeCache", false));
		assertTrue(prefs.getBoolean("isMosaic", false));
		// oldPicHD is 2, the value before this visit, though 4 is now stored.
		assertReturnedToMain(sitting, 2);
	}

	@Test
	public void pressedRowIsColouredAndACancelledTouchChangesNothing() {
		Sitting sitting = Robolectric.buildActivity(Sitting.class).setup().get();
		View mosaic = sitting.findViewById(R.id.btn_mosaic);
		touch(mosaic, MotionEvent.ACTION_DOWN);
		assertEquals(sitting.getResources().getColor(R.color.item_pressed_color),
				((ColorDrawable) mosaic.getBackground()).getColor());
		// CANCEL brings back the normal colour without flipping the switch, so leaving stores
		// isMosaic false; the default true passed to getBoolean proves a value was written.
		touch(mosaic, MotionEvent.ACTION_CANCEL);
		assertEquals(sitting.getResources().getColor(R.color.sitting_item_color),
				((ColorDrawable) mosaic.getBackground()).getColor());
		assertEquals(R.drawable.ss_false, imageOf(sitting, R.id.iv_mosaic));
		sitting.onBackPressed();
		assertFalse(prefs.getBoolean("isMosaic", true));
		assertReturnedToMain(sitting, 1);
	}

	@Test
	public void withoutStorageNothingIsStoredButMainStillStarts() {
		Sitting sitting = Robolectric.buildActivity(Sitting.class).setup().get();
		ShadowEnvironment.setExternalStorageState("removed");
		tap(sitting, R.id.btn_mosaic);
		sitting.findViewById(R.id.iv_sitting_back).performClick();
		assertEquals("保存设置不成功，请检查SD卡", ShadowToast.getTextOfLatestToast());
		// contains is used because a getBoolean default could not tell a stored false from no
		// write.
		assertFalse(prefs.contains("isMosaic"));
		assertReturnedToMain(sitting, 1);
	}

	@Test
	public void cleanDialogCancelKeepsAndSureResetsTheSettings() throws Exception {
		// Non-default values make each reset visible; cancel must leave picShadeStyle at 4.
		prefs.edit().putInt("picHD", 3).putBoolean("isMosaic", true).putBoolean("isVir", true).putInt("picShadeStyle", 4)
				.putInt("picStatShadeStyle", 6).putString("my_song", "自定义").commit();
		Sitting sitting = Robolectric.buildActivity(Sitting.class).setup().get();
		tap(sitting, R.id.btn_clean);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_clean_cancel).performClick();
		assertFalse(popup.isShowing());
		assertEquals(4, prefs.getInt("picShadeStyle", 0));

		File temp = new File(ImageUtils.getTempDirPath(), "old.png");
		temp.getParentFile().mkdirs();
		assertTrue(temp.createNewFile());
		tap(sitting, R.id.btn_clean);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Sure empties the temp folder, resets both shade styles to 1 and my_song to its default
		// text, and at once shows 720 and both switches off.
		popup.getContentView().findViewById(R.id.btn_clean_sure).performClick();
		assertFalse(popup.isShowing());
		assertFalse(temp.exists());
		assertEquals(1, prefs.getInt("picShadeStyle", 0));
		assertEquals(1, prefs.getInt("picStatShadeStyle", 0));
		assertEquals("十里楼台倚翠微，百花深处杜鹃啼。", prefs.getString("my_song", null));
		assertEquals(R.drawable.m720_down, imageOf(sitting, R.id.iv_720));
		assertEquals(R.drawable.ss_false, imageOf(sitting, R.id.iv_mosaic));
		assertEquals(R.drawable.ss_false, imageOf(sitting, R.id.iv_vir));

		sitting.findViewById(R.id.iv_sitting_back).performClick();
		assertEquals(1, prefs.getInt("picHD", 0));
		assertFalse(prefs.getBoolean("isMosaic", true));
		assertFalse(prefs.getBoolean("isVir", true));
		// oldPicHD is 3, the resolution stored when the screen opened, not the 1 the reset chose.
		assertReturnedToMain(sitting, 3);
	}

	@Test
	public void bothShadeStyleScreensStoreTheChosenStyle() {
		Sitting sitting = Robolectric.buildActivity(Sitting.class).setup().get();
		tap(sitting, R.id.btn_shade_main_style);
		// getNextStartedActivity takes intents off the queue one by one, so each check sees only
		// the screen its own row opened.
		assertEquals(ShadeStyle.class.getName(),
				shadowOf(sitting).getNextStartedActivity().getComponent().getClassName());
		tap(sitting, R.id.btn_shade_stat_style);
		assertEquals(StatShadeStyle.class.getName(),
				shadowOf(sitting).getNextStartedActivity().getComponent().getClassName());

		ShadeStyle shade = Robolectric.buildActivity(ShadeStyle.class).setup().get();
		// With no stored style the picker marks choice 01; the picked view gets choose_done as its
		// background and the previous one loses its background.
		assertEquals(R.drawable.choose_done, shadowOf(shade.findViewById(R.id.iv_choose_01).getBackground()).getCreatedFromResId());
		shade.findViewById(R.id.iv_choose_05).performClick();
		assertNull(shade.findViewById(R.id.iv_choose_01).getBackground());
		assertEquals(R.drawable.choose_done, shadowOf(shade.findViewById(R.id.iv_choose_05).getBackground()).getCreatedFromResId());
		shade.findViewById(R.id.iv_style_back).performClick();
		assertTrue(shade.isFinishing());
		// The back image finishes the picker after storing 5 for iv_choose_05.
		assertEquals(5, prefs.getInt("picShadeStyle", 0));

		// left by the system's back: onDestroy stores the choice
		ActivityController<StatShadeStyle> controller = Robolectric.buildActivity(StatShadeStyle.class).setup();
		controller.get().findViewById(R.id.iv_choose_11).performClick();
		// There is no back click here, so the stored 11 can only come from these lifecycle calls.
		controller.pause().stop().destroy();
		assertEquals(11, prefs.getInt("picStatShadeStyle", 0));
	}
}
