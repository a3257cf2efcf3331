/*
 * Checks the HstyleTwo editor, a photo over a solid colour with a tinted shade band at the photo's
 * foot. The tests cover save before and after a pick, the main and shade height controls, the
 * colour wheel and hex popups, share, wallpaper, and the leave popup with stored settings. Colour
 * is read through background(), and pixels are compared with the blue top and green bottom of a
 * 720 x 426 photo given via pickAndCrop.
 */
package com.garlarel.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.garlarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** HstyleTwo: a photo over a colour, faded into it by a tinted shade band. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HstyleTwoTest extends StyleTestBase {

	/**
	 * The colour preview's drawable holds the solid colour behind the photo.
	 */
	private static int background(HstyleTwo two) {
		return ((ColorDrawable) two.colorPreview.getBackground()).getColor();
	}

	@Test
	public void pickedPhotoIsComposedAndSaved() throws Exception {
		HstyleTwo two = open(HstyleTwo.class);
		// nothing picked yet: save asks for a photo and writes nothing
		click(two, R.id.btn_h_save);
		// One toast, no waiting popup and an empty save folder show the save stopped before any
		// work.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(two.waitingPopup);
		assertEquals(0, new File(com.garlarel.ImageUtils.getSavePath()).list().length);

		// the crop is asked at the main picture's shape, 360 x 213
		Intent crop = pickAndCrop(two, photo(720, 426, BLUE, GREEN));
		// 213 is the default main height, and the 720 x 426 photo has that shape at twice the
		// size.
		assertEquals(360, crop.getIntExtra("aspect_x", 0));
		assertEquals(213, crop.getIntExtra("aspect_y", 0));
		Bitmap preview = shown((android.widget.ImageView) two.findViewById(R.id.iv_h_mained));
		assertEquals(BLUE, preview.getPixel(180, 10));
		// the first swatch (blue, from the photo's top) tints the shade over the photo's foot
		assertEquals(BLUE, background(two));
		// Row 211 is green in the photo, so another colour shows the blue-tinted shade covers it.
		assertNotEquals(GREEN, preview.getPixel(180, 211));

		// the third swatch is the photo's green
		click(two, R.id.iv_h_choose_color);
		assertEquals(View.VISIBLE, two.swatchScrollView.getVisibility());
		click(two, R.id.iv_m_color3);
		assertEquals(GREEN, background(two));

		click(two, R.id.btn_h_save);
		settle();
		Bitmap saved = saved(two.savedPath);
		// The file lands in the save folder at 720 x 1280, with the green background below the
		// photo at row 1200.
		assertTrue(two.savedPath.startsWith(com.garlarel.ImageUtils.getSavePath()));
		assertEquals(720, saved.getWidth());
		assertEquals(1280, saved.getHeight());
		assertEquals(BLUE, saved.getPixel(360, 10));
		assertEquals(GREEN, saved.getPixel(360, 1200));

		// a new main height drops the photo until the next crop: the save is what the preview shows
		slide(two.mainSeekBar, 299);
		click(two, R.id.btn_h_save);
		settle();
		preview = shown((android.widget.ImageView) two.findViewById(R.id.iv_h_mained));
		// The top pixels are compared with each other, not a fixed colour, because the photo is
		// dropped.
		assertEquals(preview.getPixel(180, 10), saved(two.savedPath).getPixel(360, 10));
	}

	@Test
	public void slidersAndButtonsChangeThePreview() throws Exception {
		HstyleTwo two = open(HstyleTwo.class);
		click(two, R.id.tv_param);
		assertEquals(View.VISIBLE, two.paramLayout.getVisibility());
		click(two, R.id.iv_main_hight);
		assertEquals(View.VISIBLE, two.mainHeightLayout.getVisibility());
		click(two, R.id.tv_main_hight_plus);
		// mainHeight starts at 213. Plus makes 214, and the slider's progress is the height minus
		// 1, so it shows 213.
		assertEquals(214, two.mainHeight);
		assertEquals(213, two.mainSeekBar.getProgress());
		assertEquals(214, shown((android.widget.ImageView) two.findViewById(R.id.iv_h_mained)).getHeight());
		slide(two.mainSeekBar, 299);
		assertEquals(300, two.mainHeight);
		// Moving the slider also marks the work unsaved.
		assertFalse(two.isSaved);
		Bitmap preview = shown((android.widget.ImageView) two.findViewById(R.id.iv_h_mained));
		assertEquals(300, preview.getHeight());

		click(two, R.id.tp4);
		assertEquals(View.VISIBLE, two.shadeHeightLayout.getVisibility());
		// Opening one parameter layout hides the other.
		assertEquals(View.GONE, two.mainHeightLayout.getVisibility());
		click(two, R.id.tv_shade_hight_less);
		// The shade height starts at 71, so minus gives 70 with progress 69.
		assertEquals(70, two.shadeHeight);
		assertEquals(69, two.shadeHeightSeekBar.getProgress());
		slide(two.shadeHeightSeekBar, 99);
		preview = shown((android.widget.ImageView) two.findViewById(R.id.iv_h_mained));
		// the placeholder shows plain above the 100-row shade band and tinted in it
		assertEquals(preview.getPixel(180, 0), preview.getPixel(180, 199));
		assertNotEquals(preview.getPixel(180, 0), preview.getPixel(180, 200));
	}

	@Test
	public void colourFromPickerAndHexInput() throws Exception {
		HstyleTwo two = open(HstyleTwo.class);
		click(two, R.id.iv_h_choose_color);
		click(two, R.id.iv_colors);
		assertTrue(two.colorPickerPopup.isShowing());
		assertEquals(View.GONE, two.controlLayout.getVisibility());
		// dragging on the wheel tints the preview at once; cancel puts the old colour back
		two.colorPicker.getOnColorChangedListener().onColorChanged(RED);
		assertEquals(RED, background(two));
		click(two, two.colorPickerPopup, R.id.btn_color_cancel);
		// Cancel returns to the default grey the preview had before the wheel opened.
		assertEquals(0xffbdbdbd, background(two));
		assertNull(two.colorPickerPopup);
		assertEquals(View.VISIBLE, two.controlLayout.getVisibility());

		click(two, R.id.iv_colors);
		click(two, two.colorPickerPopup, R.id.btn_color_pik);
		((EditText) two.colorPikPopup.getContentView().findViewById(R.id.et_color)).setText("#12");
		click(two, two.colorPikPopup, R.id.btn_color_sure_pik);
		assertEquals("字符格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(two.colorPikPopup.isShowing());
		((EditText) two.colorPikPopup.getContentView().findViewById(R.id.et_color)).setText("00ff00");
		// Six hex digits close the hex popup and set both hColor and the wheel to green.
		click(two, two.colorPikPopup, R.id.btn_color_sure_pik);
		assertFalse(two.colorPikPopup.isShowing());
		assertEquals(GREEN, two.hColor);
		assertEquals(GREEN, two.colorPicker.getColor());
		click(two, two.colorPickerPopup, R.id.btn_color_sure);
		assertEquals(View.VISIBLE, two.controlLayout.getVisibility());
	}

	@Test
	public void shareAndWallpaperSendTheComposedPicture() throws Exception {
		HstyleTwo two = open(HstyleTwo.class);
		pickAndCrop(two, photo(720, 426, BLUE, GREEN));
		click(two, R.id.btn_h_share);
		settle();
		Bitmap shared = sharedPicture(two);
		assertEquals(BLUE, shared.getPixel(360, 10));
		// At 720 wide, row 1200 is below the photo and shows the default first swatch, the photo's
		// top blue.
		assertEquals(BLUE, shared.getPixel(360, 1200));

		click(two, R.id.btn_h_wallpaper);
		Bitmap wallpaper = wallpaper(two);
		// The wallpaper is made at the 360 x 640 screen size.
		assertEquals(360, wallpaper.getWidth());
		assertEquals(640, wallpaper.getHeight());
		assertEquals(BLUE, wallpaper.getPixel(180, 600));
	}

	@Test
	public void backAsksFirstAndTheSettingsComeBack() throws Exception {
		HstyleTwo two = open(HstyleTwo.class);
		// Progress 399 means a main height of 400, stored once leaving is confirmed.
		slide(two.mainSeekBar, 399);
		assertTrue(back(two));
		assertTrue(two.backDialogPopup.isShowing());
		click(two, two.backDialogPopup, R.id.btn_back_cancel);
		assertFalse(two.backDialogPopup.isShowing());
		assertFalse(two.isFinishing());
		click(two, R.id.btn_left);
		click(two, two.backDialogPopup, R.id.btn_back_sure);
		assertTrue(two.isFinishing());

		HstyleTwo again = open(HstyleTwo.class);
		assertEquals(400, again.mainHeight);
		assertEquals(399, again.mainSeekBar.getProgress());
		// Nothing changed since opening, so back finishes without a popup.
		assertTrue(back(again));
		assertTrue(again.isFinishing());
	}
}
