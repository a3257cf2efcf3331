/*
 * Robolectric tests of HstyleFive through StyleTestBase's helpers: they open the screen, pick and
 * crop a photo, click its views and popups, then read the shade's colour, the saved, shared and
 * wallpaper pictures, and the toasts. shade() samples the shade's lower edge, so each colour
 * change can be checked right away.
 */
package com.garlarel.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** HstyleFive: the photo under a shade tinted with a chosen colour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HstyleFiveTest extends StyleTestBase {

	/**
	 * The crop asks for 360:640, the screen's pixel size under these qualifiers.
	 */
	private static HstyleFive picked() throws Exception {
		HstyleFive five = open(HstyleFive.class);
		Intent crop = pickAndCrop(five, photo(720, 1280, BLUE, GREEN));
		assertEquals(360, crop.getIntExtra("aspect_x", 0));
		assertEquals(640, crop.getIntExtra("aspect_y", 0));
		return five;
	}

	/** The shade's colour where it covers (its lower half). */
	private static int shade(HstyleFive five) {
		Bitmap shade = shown((ImageView) five.findViewById(R.id.iv_five_shade));
		// The alpha is forced to opaque so only the tint's colour is compared, whatever the
		// shade's transparency.
		return shade.getPixel(shade.getWidth() / 2, shade.getHeight() - 1) | 0xff000000;
	}

	@Test
	public void pickedPhotoIsTintedAndSaved() throws Exception {
		// Saving before any photo gives one toast and opens no waiting popup.
		HstyleFive five = open(HstyleFive.class);
		click(five, R.id.btn_h_save);
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(five.waitingPopup);

		five = picked();
		// The same bitmap object is shown, not a copy.
		assertSame(five.mainBitmap, shown((ImageView) five.findViewById(R.id.iv_five_main)));
		assertEquals(0xff333333, shade(five)); // 0xff343434 in ARGB_4444
		// the swatches come from the photo: the third is its green
		click(five, R.id.iv_h_choose_color);
		assertEquals(View.VISIBLE, five.mainColorScroll.getVisibility());
		click(five, R.id.iv_m_color3);
		assertEquals(GREEN, shade(five));
		click(five, R.id.iv_m_color1);
		assertEquals(BLUE, shade(five));

		// After the save, exactly two toasts have been shown, and the saved file keeps the photo's
		// 720x1280 size.
		click(five, R.id.btn_h_save);
		settle();
		assertEquals(2, ShadowToast.shownToastCount());
		Bitmap saved = saved(five.savedPath);
		assertEquals(720, saved.getWidth());
		assertEquals(1280, saved.getHeight());
		assertEquals(BLUE, saved.getPixel(360, 10));
		// the photo's green foot under the blue shade
		int foot = saved.getPixel(360, 1270);
		assertTrue(Color.blue(foot) > 200);
		assertTrue(Color.green(foot) > 0);
		// After a save, back finishes the screen straight away, without the dialog that
		// backAsksFirst meets.
		assertTrue(back(five));
		assertTrue(five.isFinishing());
	}

	@Test
	public void colourFromPickerAndHexInput() throws Exception {
		HstyleFive five = open(HstyleFive.class);
		click(five, R.id.iv_h_choose_color);
		click(five, R.id.iv_colors);
		assertEquals(View.GONE, five.controlLayout.getVisibility());
		// The picker's listener is called directly, and the shade previews red. Cancel restores
		// the default shade, drops the popup and shows the controls again.
		five.colorPicker.getOnColorChangedListener().onColorChanged(RED);
		assertEquals(RED, shade(five));
		click(five, five.colorPopup, R.id.btn_color_cancel);
		assertEquals(0xff333333, shade(five)); // 0xff343434 in ARGB_4444
		assertNull(five.colorPopup);
		assertEquals(View.VISIBLE, five.controlLayout.getVisibility());

		click(five, R.id.iv_colors);
		click(five, five.colorPopup, R.id.btn_color_pik);
		((EditText) five.colorPikPopup.getContentView().findViewById(R.id.et_color)).setText("xyz");
		// "xyz" gives the format-error toast. "00ff00" then closes the input popup and sets the
		// picker to green.
		click(five, five.colorPikPopup, R.id.btn_color_sure_pik);
		assertEquals("字符格式错误", ShadowToast.getTextOfLatestToast());
		((EditText) five.colorPikPopup.getContentView().findViewById(R.id.et_color)).setText("00ff00");
		click(five, five.colorPikPopup, R.id.btn_color_sure_pik);
		assertFalse(five.colorPikPopup.isShowing());
		assertEquals(GREEN, five.colorPicker.getColor());
		// The shade takes the green, and bitmapReady ends false after the colour change.
		click(five, five.colorPopup, R.id.btn_color_sure);
		assertEquals(GREEN, shade(five));
		assertFalse(five.bitmapReady);
	}

	@Test
	public void shareAndWallpaperSendTheComposedPicture() throws Exception {
		HstyleFive five = picked();
		click(five, R.id.btn_h_share);
		settle();
		Bitmap shared = sharedPicture(five);
		assertEquals(BLUE, shared.getPixel(360, 10));
		assertNotEquals(GREEN, shared.getPixel(360, 1270));
		click(five, R.id.btn_h_wallpaper);
		Bitmap wallpaper = wallpaper(five);
		// The wallpaper is 360x640, the screen's pixel size here, not the photo's 720x1280.
		assertEquals(360, wallpaper.getWidth());
		assertEquals(640, wallpaper.getHeight());
		assertEquals(BLUE, wallpaper.getPixel(180, 5));
		assertEquals("已设置为壁纸", ShadowToast.getTextOfLatestToast());

		// a tap on the picture hides the controls, another brings them back
		click(five, R.id.iv_five_shade);
		assertEquals(View.GONE, five.controlLayout.getVisibility());
		click(five, R.id.iv_five_main);
		assertEquals(View.VISIBLE, five.controlLayout.getVisibility());
	}

	@Test
	public void backAsksFirstAndTheColourComesBack() throws Exception {
		HstyleFive five = picked();
		click(five, R.id.iv_m_color3);
		// After a colour change, back opens a dialog instead of finishing. Its cancel keeps the
		// screen, and the title bar's left button brings the dialog back.
		assertTrue(back(five));
		assertTrue(five.backDialogPopup.isShowing());
		click(five, five.backDialogPopup, R.id.btn_back_cancel);
		assertFalse(five.isFinishing());
		click(five, R.id.btn_left);
		click(five, five.backDialogPopup, R.id.btn_back_sure);
		assertTrue(five.isFinishing());

		// A freshly opened screen starts with the green chosen before, both as imageColor and on
		// the shade.
		HstyleFive again = open(HstyleFive.class);
		assertEquals(GREEN, again.imageColor);
		assertEquals(GREEN, shade(again));
	}
}
