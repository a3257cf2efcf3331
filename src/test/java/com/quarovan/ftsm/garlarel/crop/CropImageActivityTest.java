/*
 * Runs CropImageActivity as MainActivity does. startCrop writes the preferences the activity
 * reads, launches through MainImageCropper or ImageCropper from a host Activity, and builds the
 * crop activity from the intent the host started. Tests then use the ratio bar, drags and the
 * rotate, cancel and done buttons, and decode the written file to check its size and pixels. The
 * failure tests put a file or folder where storage is needed and check the toast or the missing
 * path.
 */
package com.quarovan.ftsm.garlarel.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.garlarel.ImageUtils;
import com.garlarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** CropImageActivity as MainActivity starts it through ImageCropper and MainImageCropper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CropImageActivityTest extends CropTestBase {

	/** Starts the crop of a w x h picture as MainActivity does, after it wrote the preferences. */
	private CropImageActivity startCrop(boolean mainPicture, int aspectX, int aspectY, int w, int h) throws Exception {
		// commit writes synchronously, so the flag is stored before the crop activity reads it.
		prefs.edit().putBoolean("mainOrBlur", mainPicture).commit();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Uri output = Uri.fromFile(new File(host.getCacheDir(), "cropped"));
		if (mainPicture)
			MainImageCropper.createCrop(picture(w, h), output).aspectRatio(aspectX, aspectY).start(host);
		else
			ImageCropper.createCrop(picture(w, h), output).aspectRatio(aspectX, aspectY).start(host);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// The two croppers use different request codes, and this check ties each flag to its
		// launcher.
		assertEquals(mainPicture ? 67090 : 6709, started.requestCode);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
		awaitBox(crop.cropImageView);
		return crop;
	}

	private static String done(CropImageActivity crop) throws InterruptedException {
		crop.findViewById(R.id.btn_done).performClick();
		awaitFinish(crop);
		// Even a failed write finishes with RESULT_OK, but then the path extra is null, as
		// failedWritesAreNoSuccess shows.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		return shadowOf(crop).getResultIntent().getStringExtra("path");
	}

	@Test
	public void backgroundIsSavedAtTheWallpaperSize() throws Exception {
		grantStorage();
		// With picHD at 2, the saved background below is 1080x1920. A background crop hides the
		// ratio bar.
		prefs.edit().putInt("picHD", 2).commit();
		CropImageActivity crop = startCrop(false, 9, 16, 800, 600);
		assertEquals(View.GONE, crop.findViewById(R.id.ll_crop).getVisibility());
		assertEquals(9F / 16, ratio(crop.cropBounds.getCropRect(1F)), 0.01);

		String path = done(crop);
		assertEquals(ImageUtils.getBlurImagePath(), path);
		Bitmap saved = saved(path);
		assertEquals(1080, saved.getWidth());
		assertEquals(1920, saved.getHeight());
	}

	@Test
	public void ratioBarChangesTheBoxAndMainPictureIsSavedAtShowWidth() throws Exception {
		grantStorage();
		// isMainAspect false and cropChooseSize 0 are the starting settings. mainImgShowWidth 600
		// with picHD 1 fixes the saved width at 400.
		prefs.edit().putBoolean("isMainAspect", false).putInt("cropChooseSize", 0)
				.putInt("mainImgShowWidth", 600).putInt("picHD", 1).commit();
		CropImageActivity crop = startCrop(true, 4, 3, 800, 600);
		assertEquals(View.VISIBLE, crop.findViewById(R.id.ll_crop).getVisibility());
		// Each bar button is checked in turn against its ratio, 1:1, 3:2, 4:3 and 16:9. The last
		// one stays selected for the drags.
		int[] buttons = { R.id.iv_crop_1, R.id.iv_crop_2, R.id.iv_crop_3, R.id.iv_crop_4 };
		float[] ratios = { 1F, 3F / 2, 4F / 3, 16F / 9 };
		for (int i = 0; i < buttons.length; i++) {
			crop.findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ratios[i], ratio(crop.cropBounds.getCropRect(1F)), 0.01);
		}
		// Locked, a drag of the right edge keeps 16:9; free, it changes the ratio.
		RectF box = onScreen(crop.cropImageView, crop.cropBounds.getCropRect(1F));
		// Pulls the right edge 150 screen pixels in at mid-height.
		drag(crop.cropImageView, box.right, box.centerY(), box.right - 150, box.centerY());
		Rect locked = crop.cropBounds.getCropRect(1F);
		assertTrue(locked.width() < box.width());
		assertEquals(16F / 9, ratio(locked), 0.02);
		// The free button unlocks the ratio, so the same drag moves it more than 0.1 away from
		// 16:9.
		crop.findViewById(R.id.iv_crop_free).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		box = onScreen(crop.cropImageView, crop.cropBounds.getCropRect(1F));
		drag(crop.cropImageView, box.right, box.centerY(), box.right - 150, box.centerY());
		Rect free = crop.cropBounds.getCropRect(1F);
		assertNotEquals(16F / 9, ratio(free), 0.1);

		String path = done(crop);
		assertEquals(ImageUtils.getMainImagePath(), path);
		// mainImgShowWidth * targetWidth / screenWidth = 600 * 720 / 1080
		Bitmap saved = saved(path);
		assertEquals(400, saved.getWidth());
		// The height follows the box ratio at show width 600, then the same 1280/1920 scale. A
		// 960x600 box, for example, gives 600*600/960 = 375, and 375*1280/1920 = 250.
		assertEquals(free.height() * 600 / free.width() * 1280 / 1920, saved.getHeight(), 1);
	}

	@Test
	public void draggingTheBoxChangesWhichPixelsAreSaved() throws Exception {
		grantStorage();
		prefs.edit().putBoolean("isMainAspect", false).putInt("cropChooseSize", 1).commit();
		// A 400x200 picture, red on x 0..199 and blue on 200..399, cropped 1:1 with cropChooseSize
		// 1.
		CropImageActivity crop = startCrop(true, 1, 1, 400, 200);
		// The 1:1 box starts in the middle, over red and blue; dragged left it holds red only.
		assertEquals(new Rect(100, 0, 300, 200), crop.cropBounds.getCropRect(1F));
		RectF box = onScreen(crop.cropImageView, crop.cropBounds.getCropRect(1F));
		// Drags the centre 600 screen pixels left, further than the box can go, so it stops
		// against the left edge at 0..200.
		drag(crop.cropImageView, box.centerX(), box.centerY(), box.centerX() - 600, box.centerY());
		assertEquals(new Rect(0, 0, 200, 200), crop.cropBounds.getCropRect(1F));

		Bitmap saved = saved(done(crop));
		// Pixels near both sides are red, so no blue from x 200 onward came in.
		assertEquals(Color.RED, saved.getPixel(1, saved.getHeight() / 2));
		assertEquals(Color.RED, saved.getPixel(saved.getWidth() - 2, saved.getHeight() / 2));
	}

	@Test
	public void rotateTurnsThePictureAndCancelReturnsCanceled() throws Exception {
		// No grantStorage here, because rotating and cancelling write nothing.
		CropImageActivity crop = startCrop(false, 9, 16, 400, 200);
		crop.findViewById(R.id.btn_rotate).performClick();
		awaitBox(crop.cropImageView);
		// Turned clockwise: the red left half is now on top.
		assertEquals(200, crop.sourceBitmap.getWidth());
		assertEquals(400, crop.sourceBitmap.getHeight());
		// The 400x200 picture is now 200x400. (100,10) near the top is red and (100,390) near the
		// bottom is blue, and the 9:16 box is kept.
		assertEquals(Color.RED, crop.sourceBitmap.getPixel(100, 10));
		assertEquals(Color.BLUE, crop.sourceBitmap.getPixel(100, 390));
		assertEquals(9F / 16, ratio(crop.cropBounds.getCropRect(1F)), 0.01);

		crop.findViewById(R.id.btn_cancel).performClick();
		// Cancel finishes at once, with no thread to wait for.
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}

	@Test
	public void boxOfNoWidthGivesTooSmallAndNoFile() throws Exception {
		grantStorage();
		// Deleting first lets the exists check below prove that this attempt wrote nothing.
		new File(ImageUtils.getMainImagePath()).delete();
		prefs.edit().putBoolean("isMainAspect", false).putInt("cropChooseSize", 0).commit();
		CropImageActivity crop = startCrop(true, 4, 3, 800, 600);
		RectF box = onScreen(crop.cropImageView, crop.cropBounds.getCropRect(1F));
		// The right edge is dragged 50 screen pixels past the left edge, which leaves a box of
		// width 0.
		drag(crop.cropImageView, box.right, box.centerY(), box.left - 50, box.centerY());
		assertEquals(0, crop.cropBounds.getCropRect(1F).width());

		crop.findViewById(R.id.btn_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("裁剪框太小辣,返回重新裁剪", ShadowToast.getTextOfLatestToast());
		// A zero-width box stops done with a toast, and the activity stays open for another try.
		assertFalse(crop.isFinishing());
		assertFalse(new File(ImageUtils.getMainImagePath()).exists());

		// A new box from the ratio bar, and done saves it.
		crop.findViewById(R.id.iv_crop_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Decoding the file in saved() is the check that this save worked.
		saved(done(crop));
	}

	@Test
	public void doneWithoutStoragePermissionGivesToastAndNoFile() throws Exception {
		// Deleting first lets the exists check below prove that nothing was written.
		new File(ImageUtils.getBlurImagePath()).delete();
		CropImageActivity crop = startCrop(false, 9, 16, 800, 600);
		// Without the permission, done shows the toast and the activity stays open.
		crop.findViewById(R.id.btn_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("哎呀，小氢还是获取不到您手机的存储卡权限呢", ShadowToast.getTextOfLatestToast());
		assertFalse(crop.isFinishing());
		assertFalse(new File(ImageUtils.getBlurImagePath()).exists());

		// Granted in the settings, done saves it.
		grantStorage();
		// The same activity saves once the grant exists, so the permission is checked on every
		// done.
		saved(done(crop));
	}

	@Test
	public void failedWritesAreNoSuccess() throws Exception {
		grantStorage();
		// A file stands where the app's folder goes, so the folder cannot be made: the save says so
		// and ends.
		File appDir = new File(ImageUtils.getImageDir()).getParentFile();
		// Makes the parent so that createNewFile can put a plain file where the app folder would
		// go.
		appDir.getParentFile().mkdirs();
		assertTrue(appDir.createNewFile());
		CropImageActivity crop = startCrop(false, 9, 16, 800, 600);
		crop.findViewById(R.id.btn_done).performClick();
		awaitFinish(crop);
		// Waiting for the saving dialog to close gives the save time to post its toast.
		final Dialog saving = ShadowDialog.getLatestDialog();
		idleUntil(new Condition() {
			public boolean holds() {
				return !saving.isShowing();
			}
		});
		assertEquals("检查下存储卡有没有正确挂载，确保软件能够获取SD卡根目录+/Android/data/路径", ShadowToast.getTextOfLatestToast());

		// A folder stands where the picture goes, so the write fails and no path comes back.
		assertTrue(appDir.delete());
		File target = new File(ImageUtils.getBlurImagePath());
		assertTrue(target.mkdirs());
		assertNull(done(startCrop(false, 9, 16, 800, 600)));
	}
}
