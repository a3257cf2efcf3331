/*
 * Drives the HstyleFour editor under Robolectric, from pick and crop through preview, flip,
 * sliders and colour popups to save, share, wallpaper and leaving. Most tests begin with picked(),
 * which answers the picker and crop screens with a 720 x 1280 photo that is blue on top and green
 * below, so pixel colours tell photo, band and background apart. The base class's click and slide
 * helpers drive the controls, and settle() waits for the editor's threads before any preview or
 * saved pixel is read.
 */
package com.garlarel.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** HstyleFour: a slanted band of the photo, with its shadow, over the blurred photo or a colour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HstyleFourTest extends StyleTestBase {

	/**
	 * Opens a fresh editor and feeds it the blue-over-green photo. The crop request must ask for
	 * the 360 x 640 screen shape from the w360dp-h640dp qualifiers, which is half the photo's size
	 * each way.
	 */
	private static HstyleFour picked() throws Exception {
		HstyleFour four = open(HstyleFour.class);
		Intent crop = pickAndCrop(four, photo(720, 1280, BLUE, GREEN));
		assertEquals(360, crop.getIntExtra("aspect_x", 0));
		assertEquals(640, crop.getIntExtra("aspect_y", 0));
		return four;
	}

	private static Bitmap preview(HstyleFour four) {
		return shown((ImageView) four.findViewById(R.id.iv_g_main));
	}

	@Test
	public void pickedPhotoBandIsComposedFlippedAndSaved() throws Exception {
		HstyleFour four = open(HstyleFour.class);
		// Saving before any pick only shows the pick-a-photo toast, and waitingPopup stays null
		// because no save work starts.
		click(four, R.id.btn_h_save);
		assertEquals("先选择图片噢", ShadowToast.getTextOfLatestToast());
		assertNull(four.waitingPopup);

		four = picked();
		// the band rises to the right: the photo shows at the top right, the shadow at the top left
		assertEquals(160 + 255 + 64, preview(four).getHeight());
		assertEquals(BLUE, preview(four).getPixel(355, 5));
		assertNotEquals(BLUE, preview(four).getPixel(5, 5));
		// The background view holds the very blurredBitmap instance.
		assertSame(four.blurredBitmap, shown((ImageView) four.findViewById(R.id.iv_g_back)));

		// The rotate button mirrors the slant, moving the photo to the top left.
		click(four, R.id.iv_rotate_hight);
		settle();
		assertEquals(BLUE, preview(four).getPixel(5, 5));
		assertNotEquals(BLUE, preview(four).getPixel(355, 5));

		click(four, R.id.btn_h_save);
		settle();
		// The save is at the photo's full 720 x 1280. After the flip, (10, 10) is the photo's
		// blue, and row 1270 near the foot is green.
		Bitmap saved = saved(four.savedPath);
		assertEquals(720, saved.getWidth());
		assertEquals(1280, saved.getHeight());
		assertEquals(BLUE, saved.getPixel(10, 10));
		assertEquals(GREEN, saved.getPixel(360, 1270));
		// Once saved, back finishes at once without a confirm popup.
		assertTrue(back(four));
		assertTrue(four.isFinishing());
	}

	@Test
	public void slidersButtonsAndBlurChangeThePreview() throws Exception {
		HstyleFour four = picked();
		click(four, R.id.tv_param);
		click(four, R.id.tp2);
		assertEquals(View.VISIBLE, four.topHeightLayout.getVisibility());
		// One minus takes topHeight from 160 to 159, and the preview loses exactly that one row.
		click(four, R.id.tv_top_hight_less);
		settle();
		assertEquals(159, four.topHeight);
		assertEquals(159 + 255 + 64, preview(four).getHeight());
		click(four, R.id.iv_main_hight);
		// Plus takes middleHeight from 64 to 65. The slider then sets it straight to its progress,
		// 100.
		click(four, R.id.tv_main_hight_plus);
		settle();
		assertEquals(65, four.middleHeight);
		slide(four.mainHeightBar, 100);
		settle();
		assertEquals(159 + 255 + 100, preview(four).getHeight());
		click(four, R.id.tp4);
		assertEquals(View.VISIBLE, four.groundHeightLayout.getVisibility());
		// Ground at 100 turns the 255 term into 120, so the preview is 159 + 120 + 100 = 379 rows.
		slide(four.groundHeightBar, 100);
		settle();
		assertEquals("100", four.groundHeightValue.getText().toString());
		assertEquals(159 + 120 + 100, preview(four).getHeight());

		click(four, R.id.iv_blur);
		assertEquals(View.VISIBLE, four.blurLayout.getVisibility());
		// blurRadius starts at 25.
		click(four, R.id.tv_blur_plus);
		assertEquals(26, (int) four.blurRadius);
		// Radius 0 skips blurring, and the background gets sourceBitmap itself.
		slide(four.blurBar, 0);
		assertSame(four.sourceBitmap, shown((ImageView) four.findViewById(R.id.iv_g_back)));
		slide(four.blurBar, 10);
		Bitmap back = shown((ImageView) four.findViewById(R.id.iv_g_back));
		// Row 640 of 1280 is where blue meets green, so a real blur leaves a colour that is
		// neither.
		int edge = back.getPixel(back.getWidth() / 2, back.getHeight() / 2);
		assertNotEquals(BLUE, edge);
		assertNotEquals(GREEN, edge);

		// a tap on the picture hides the controls, another brings them back
		click(four, R.id.iv_g_main);
		assertEquals(View.GONE, four.controlLayout.getVisibility());
		click(four, R.id.iv_g_back);
		assertEquals(View.VISIBLE, four.controlLayout.getVisibility());
	}

	@Test
	public void solidColourFromSwatchesPickerAndHexInput() throws Exception {
		// With isOnlyColor set before opening, the background is a solid colour, first the photo's
		// top blue.
		prefs.edit().putBoolean("isOnlyColor", true).commit();
		HstyleFour four = picked();
		assertEquals(BLUE, ((ColorDrawable) four.backgroundView.getBackground()).getColor());
		click(four, R.id.iv_choose_color);
		assertEquals(View.VISIBLE, four.colorScroll.getVisibility());
		click(four, R.id.iv_m_color3);
		assertEquals(GREEN, ((ColorDrawable) four.backgroundView.getBackground()).getColor());

		click(four, R.id.iv_colors);
		assertEquals(View.GONE, four.controlLayout.getVisibility());
		// Calling the wheel's own listener, as a drag would, tints the background at once.
		four.colorPicker.getOnColorChangedListener().onColorChanged(RED);
		assertEquals(RED, ((ColorDrawable) four.backgroundView.getBackground()).getColor());
		// Cancel restores the colour chosen before the wheel opened and drops the popup.
		click(four, four.colorPopup, R.id.btn_color_cancel);
		assertEquals(GREEN, four.backgroundColor);
		assertNull(four.colorPopup);

		click(four, R.id.iv_colors);
		// The hex popup takes six digits without a sign. Its confirm sets the wheel to red, and
		// the wheel's confirm keeps red and shows the controls again.
		click(four, four.colorPopup, R.id.btn_color_pik);
		((EditText) four.hexPopup.getContentView().findViewById(R.id.et_color)).setText("ff0000");
		click(four, four.hexPopup, R.id.btn_color_sure_pik);
		assertEquals(RED, four.colorPicker.getColor());
		click(four, four.colorPopup, R.id.btn_color_sure);
		assertEquals(View.VISIBLE, four.controlLayout.getVisibility());

		click(four, R.id.btn_h_save);
		settle();
		Bitmap saved = saved(four.savedPath);
		// Row 1270 lies below the band, so it shows the solid colour.
		assertEquals(RED, saved.getPixel(360, 1270));
	}

	@Test
	public void withoutABandBackLeavesAndAPickedPhotosColourIsSaved() throws Exception {
		// Zero band heights are stored, and with no photo, back finishes without a popup.
		prefs.edit().putInt("TriangleHight", 0).putInt("middleHight", 0).putBoolean("isOnlyColor", true).commit();
		HstyleFour first = open(HstyleFour.class);
		assertTrue(back(first));
		assertTrue(first.isFinishing());

		HstyleFour four = picked();
		assertEquals(BLUE, ((ColorDrawable) four.backgroundView.getBackground()).getColor());
		click(four, R.id.btn_h_save);
		settle();
		// Row 640 is the photo's first green row, so blue there is the solid colour, not the
		// photo.
		assertEquals(BLUE, saved(four.savedPath).getPixel(360, 640));
	}

	@Test
	public void shareAndWallpaperSendTheComposedPicture() throws Exception {
		HstyleFour four = picked();
		click(four, R.id.btn_h_share);
		settle();
		Bitmap shared = sharedPicture(four);
		// The share is 720 wide, and the band rising right puts photo blue at the top right
		// corner.
		assertEquals(BLUE, shared.getPixel(710, 10));
		click(four, R.id.btn_h_wallpaper);
		Bitmap wallpaper = wallpaper(four);
		// The wallpaper is composed at the 360 x 640 screen size.
		assertEquals(360, wallpaper.getWidth());
		assertEquals(640, wallpaper.getHeight());
		assertEquals(BLUE, wallpaper.getPixel(355, 5));
		assertEquals(GREEN, wallpaper.getPixel(180, 635));
	}

	@Test
	public void backAsksFirstAndTheSettingsComeBack() throws Exception {
		HstyleFour four = picked();
		// Top height and the flip are changed so that the reopened editor can show both came back.
		slide(four.topHeightBar, 100);
		click(four, R.id.iv_rotate_hight);
		settle();
		assertTrue(back(four));
		// With unsaved changes, back only shows backPopup. Cancel keeps the screen, and the left
		// button shows the popup again.
		assertTrue(four.backPopup.isShowing());
		click(four, four.backPopup, R.id.btn_back_cancel);
		assertFalse(four.isFinishing());
		click(four, R.id.btn_left);
		click(four, four.backPopup, R.id.btn_back_sure);
		assertTrue(four.isFinishing());

		HstyleFour again = open(HstyleFour.class);
		// The new activity reads the stored settings, where the slider progress equals topHeight
		// itself.
		assertEquals(100, again.topHeight);
		assertEquals(100, again.topHeightBar.getProgress());
		assertTrue(again.rotated);
	}

	@Test
	public void failedCropIsToldAndKeepsTheScreen() throws Exception {
		HstyleFour four = open(HstyleFour.class);
		click(four, R.id.iv_h_choose_main);
		ShadowActivity.IntentForResult pick = shadowOf(four).getNextStartedActivityForResult();
		shadowOf(four).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(four).getNextStartedActivityForResult();
		// The crop answers with result code 404 and an OutOfMemoryError in its error extra. The
		// editor toasts that message and keeps no scaledSource, so save still asks for a photo.
		shadowOf(four).receiveResult(crop.intent, 404, new Intent().putExtra("error", new OutOfMemoryError("图片太大")));
		assertEquals("图片太大", ShadowToast.getTextOfLatestToast());
		assertNull(four.scaledSource);
		click(four, R.id.btn_h_save);
		assertEquals("先选择图片噢", ShadowToast.getTextOfLatestToast());
	}
}
