/*
 * Exercises the HstyleThere editor, which puts a photo fading at its foot over a blurred copy of
 * itself. The tests cover composing, saving with and without high quality, sliders and buttons for
 * main height, shade height and blur, share and wallpaper, the leave popup with stored settings,
 * and the first-time storage explanation. picked() supplies a 720 x 1280 blue-over-green photo
 * through the picker and crop answers. settle() lets save and share threads finish before files
 * are read.
 */
package com.garlarel.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.garlarel.R;
import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** HstyleThere: a photo fading at its foot into its own blurred copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HstyleThereTest extends StyleTestBase {

	/**
	 * The crop is requested at the 360 x 640 screen shape.
	 */
	private static HstyleThere picked() throws Exception {
		HstyleThere there = open(HstyleThere.class);
		Intent crop = pickAndCrop(there, photo(720, 1280, BLUE, GREEN));
		assertEquals(360, crop.getIntExtra("aspect_x", 0));
		assertEquals(640, crop.getIntExtra("aspect_y", 0));
		return there;
	}

	@Test
	public void pickedPhotoIsComposedOverItsBlurAndSaved() throws Exception {
		HstyleThere there = open(HstyleThere.class);
		// Before a pick, save only toasts and starts no waiting popup.
		click(there, R.id.btn_h_save);
		assertEquals("先选择图片噢", ShadowToast.getTextOfLatestToast());
		assertNull(there.waitingPopup);

		there = picked();
		// the preview: 480 rows of the photo, the lowest 256 of them fading out
		Bitmap preview = shown((ImageView) there.findViewById(R.id.iv_g_main));
		// With mainHeight 480 and a 256-row shade, rows 224 to 479 have falling alpha, and row 470
		// is inside them.
		assertEquals(480, preview.getHeight());
		assertEquals(BLUE, preview.getPixel(180, 10));
		assertTrue(preview.getPixel(180, 470) >>> 24 < 255);
		assertSame(there.blurredBitmap, shown((ImageView) there.findViewById(R.id.iv_g_back)));
		assertFalse(there.isReady);

		click(there, R.id.btn_h_save);
		settle();
		// Saved at full 720 x 1280, the top is the photo's blue and the foot green. The
		// saved-location toast follows.
		Bitmap saved = saved(there.savedFilePath);
		assertEquals(720, saved.getWidth());
		assertEquals(1280, saved.getHeight());
		assertEquals(BLUE, saved.getPixel(360, 10));
		assertEquals(GREEN, saved.getPixel(360, 1270));
		assertEquals("已保存到/Pictures/Hydrogen目录下", ShadowToast.getTextOfLatestToast());
		// saved: back leaves at once
		assertTrue(back(there));
		assertTrue(there.isFinishing());

		// without high quality the foot still fades
		prefs.edit().putBoolean("isHighQuality", false).commit();
		there = picked();
		click(there, R.id.btn_h_save);
		settle();
		// Row 600 is in the photo's blue half (rows 0 to 639), so anything but blue there shows
		// the shading still applies with isHighQuality off.
		assertNotEquals(BLUE, saved(there.savedFilePath).getPixel(360, 600));
	}

	@Test
	public void slidersButtonsAndBlurChangeThePreview() throws Exception {
		HstyleThere there = picked();
		click(there, R.id.tv_param);
		click(there, R.id.tp3);
		assertEquals(View.VISIBLE, there.mainHeightLayout.getVisibility());
		click(there, R.id.tv_main_hight_plus);
		// One plus takes mainHeight from 480 to 481, and the preview grows with it.
		assertEquals(481, there.mainHeight);
		assertEquals(481, shown((ImageView) there.findViewById(R.id.iv_g_main)).getHeight());
		// The main slider's progress is mainHeight minus 2, so 398 gives 400. The shade slider's
		// max follows at mainHeight minus 1, giving 399.
		slide(there.mainHeightSeekBar, 398);
		assertEquals(400, there.mainHeight);
		assertEquals(399, there.gHeightSeekBar.getMax());
		click(there, R.id.tv_main_hight_less);
		// Minus gives 399 and moves the slider to 397, keeping the offset of 2.
		assertEquals(399, there.mainHeight);
		assertEquals(397, there.mainHeightSeekBar.getProgress());

		click(there, R.id.iv_g_hight);
		assertEquals(View.VISIBLE, there.gHeightLayout.getVisibility());
		click(there, R.id.tv_g_hight_less);
		// The shade height starts at 256, so one minus makes 255.
		assertEquals(255, there.gHeight);
		// The shade progress is gHeight minus 1, so 99 gives 100 rows. In the 399-row preview the
		// shade starts at 399 - 100 = 299, leaving row 298 opaque while row 299 already fades.
		slide(there.gHeightSeekBar, 99);
		Bitmap preview = shown((ImageView) there.findViewById(R.id.iv_g_main));
		assertEquals(399, preview.getHeight());
		assertEquals(255, preview.getPixel(180, 298) >>> 24);
		assertTrue(preview.getPixel(180, 299) >>> 24 < 255);
		// a lower main height takes the shade height down with it
		slide(there.mainHeightSeekBar, 48);
		// Progress 48 means mainHeight 50, which is below the 100-row shade, so gHeight is cut to
		// 50 and its label follows.
		assertEquals(50, there.gHeight);
		assertEquals("50", there.gHeightShow.getText().toString());

		click(there, R.id.tp5);
		assertEquals(View.VISIBLE, there.blurLayout.getVisibility());
		Bitmap blurred = there.blurredBitmap;
		click(there, R.id.tv_blur_less);
		// The radius starts at 25, and minus makes 24 with a newly blurred bitmap on the
		// background.
		assertEquals(24, (int) there.blurRadius);
		assertNotSame(blurred, shown((ImageView) there.findViewById(R.id.iv_g_back)));
		// radius 0: the background is the photo itself, unblurred
		slide(there.blurSeekBar, 0);
		// Radius 0 puts originalBitmap itself behind the photo.
		assertSame(there.originalBitmap, shown((ImageView) there.findViewById(R.id.iv_g_back)));
		slide(there.blurSeekBar, 10);
		Bitmap back = shown((ImageView) there.findViewById(R.id.iv_g_back));
		// The centre row is where blue meets green, so a radius-10 blur mixes them there.
		int edge = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
		assertNotEquals(BLUE, edge);
		assertNotEquals(GREEN, edge);
	}

	@Test
	public void shareAndWallpaperSendTheComposedPicture() throws Exception {
		HstyleThere there = picked();
		click(there, R.id.btn_h_share);
		settle();
		Bitmap shared = sharedPicture(there);
		assertEquals(BLUE, shared.getPixel(360, 10));
		click(there, R.id.btn_h_wallpaper);
		Bitmap wallpaper = wallpaper(there);
		assertEquals(360, wallpaper.getWidth());
		assertEquals(640, wallpaper.getHeight());
		assertEquals(BLUE, wallpaper.getPixel(180, 5));
		assertEquals(GREEN, wallpaper.getPixel(180, 635));
	}

	@Test
	public void backAsksFirstAndTheSettingsComeBack() throws Exception {
		HstyleThere there = picked();
		// Progress 498 stores a mainHeight of 500, and the blur slider stores radius 7 as it
		// stands.
		slide(there.mainHeightSeekBar, 498);
		slide(there.blurSeekBar, 7);
		assertTrue(back(there));
		assertTrue(there.backPopup.isShowing());
		click(there, there.backPopup, R.id.btn_back_cancel);
		assertFalse(there.isFinishing());
		click(there, R.id.btn_left);
		click(there, there.backPopup, R.id.btn_back_sure);
		assertTrue(there.isFinishing());

		HstyleThere again = open(HstyleThere.class);
		assertEquals(500, again.mainHeight);
		assertEquals(498, again.mainHeightSeekBar.getProgress());
		assertEquals(7, (int) again.blurRadius);
	}

	@Test
	public void firstPickExplainsTheStoragePermissionOnce() throws Exception {
		// With isFirstPem true, the pick button first shows an explanation dialog.
		prefs.edit().putBoolean("isFirstPem", true).commit();
		HstyleThere there = open(HstyleThere.class);
		click(there, R.id.iv_h_choose_main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens this app's details settings for a result and clears the flag.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		ShadowActivity.IntentForResult settings = shadowOf(there).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertFalse(prefs.getBoolean("isFirstPem", true));

		prefs.edit().putBoolean("isFirstPem", true).commit();
		there = open(HstyleThere.class);
		click(there, R.id.iv_h_choose_main);
		// The negative button goes on to the album picker with request code 9162003 and also
		// clears the flag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		ShadowActivity.IntentForResult pick = shadowOf(there).getNextStartedActivityForResult();
		assertEquals(PickOrTakeImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(9162003, pick.requestCode);
		assertFalse(prefs.getBoolean("isFirstPem", true));
		// from now on the picker opens straight away
		click(there, R.id.iv_h_choose_main);
		assertEquals(9162003, shadowOf(there).getNextStartedActivityForResult().requestCode);
	}
}
