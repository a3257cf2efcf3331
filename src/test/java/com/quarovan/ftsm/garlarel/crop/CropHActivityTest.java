/*
 * Starts CropHActivity from a plain host Activity the way CropHelper and CropRequest do. It takes
 * the intent the host started from its shadow and builds the crop activity with it, then waits
 * through CropTestBase helpers until the box exists. The tests cover the locked ratio, a corner
 * drag with its labels, the saved width, a write that fails, and a source that cannot be loaded,
 * which finishes with code 404.
 */
package com.quarovan.ftsm.garlarel.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.garlarel.ImageUtils;
import com.garlarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** CropHActivity as the style editors start it through CropHelper and CropRequest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CropHActivityTest extends CropTestBase {

	@Test
	public void ratioIsLockedToTheIntentsAndCropIsSavedTargetWidthWide() throws Exception {
		grantStorage();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// CropHelper starts the activity for result with an 800x600 red and blue picture and a 3:4
		// ratio. The intent it built is then reused to start CropHActivity.
		CropHelper.create(picture(800, 600), Uri.fromFile(new File(host.getCacheDir(), "cropped")))
				.setAspectRatio(3, 4).start(host);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// The request code CropHelper uses, pinned by this check.
		assertEquals(670900, started.requestCode);
		CropHActivity crop = Robolectric.buildActivity(CropHActivity.class, started.intent).setup().get();
		awaitBox(crop.cropImageView);
		// getCropRect(1F) gives the box in source pixels, here with width over height of 0.75.
		assertEquals(3F / 4, ratio(crop.cropBounds.getCropRect(1F)), 0.01);

		// Dragging a corner resizes the box at the same ratio, and the labels follow it.
		RectF box = onScreen(crop.cropImageView, crop.cropBounds.getCropRect(1F));
		// Pulling the bottom-right corner 200 screen pixels left shrinks the box while its ratio
		// stays 3:4 within 0.02.
		drag(crop.cropImageView, box.right, box.bottom, box.right - 200, box.bottom);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Rect moved = crop.cropBounds.getCropRect(1F);
		assertTrue(moved.width() < box.width());
		assertEquals(3F / 4, ratio(moved), 0.02);
		// The label shows the new width and height in source pixels.
		assertEquals("裁剪图片宽度：" + moved.width() + " 高度：" + moved.height(), crop.tvCropWidth.getText().toString());

		crop.findViewById(R.id.btn_done).performClick();
		awaitFinish(crop);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra("path");
		assertEquals(ImageUtils.getCropHImagePath(), path);
		Bitmap saved = saved(path);
		// The save scales the crop to 720 pixels wide and its height by the same factor. A 300x400
		// box, for example, gives 720x960, and the tolerance of 1 covers rounding.
		assertEquals(720, saved.getWidth());
		assertEquals(moved.height() * 720 / moved.width(), saved.getHeight(), 1);
	}

	@Test
	public void cropThatCannotBeWrittenIsNoSuccess() throws Exception {
		grantStorage();
		// A folder stands where the crop file goes, so the write fails.
		File target = new File(ImageUtils.getCropHImagePath());
		target.delete();
		// mkdirs must succeed, or the test would never reach the failing write.
		assertTrue(target.mkdirs());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CropHelper.create(picture(800, 600), Uri.fromFile(new File(host.getCacheDir(), "cropped")))
				.setAspectRatio(3, 4).start(host);
		CropHActivity crop = Robolectric.buildActivity(CropHActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		awaitBox(crop.cropImageView);
		crop.findViewById(R.id.btn_done).performClick();
		awaitFinish(crop);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The failed write ends with RESULT_CANCELED and the same toast as a missing permission.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertEquals("哎呀，小氢还是获取不到您手机的存储卡权限呢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureThatCannotBeLoadedGives404WithItsError() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Uri missing = Uri.fromFile(new File(host.getCacheDir(), "missing.png"));
		// With no grantStorage and a Uri of a file that was never written, loading fails during
		// setup.
		CropRequest.create(missing, missing).setAspectRatio(1, 1).start(host);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(6709003, started.requestCode);
		CropHActivity crop = Robolectric.buildActivity(CropHActivity.class, started.intent).setup().get();
		// CropHActivity finishes itself at once with result code 404 and an error that
		// CropResultParser can read.
		assertTrue(crop.isFinishing());
		assertEquals(404, shadowOf(crop).getResultCode());
		assertNotNull(CropResultParser.getError(shadowOf(crop).getResultIntent()));

		// CropImageActivity sets the same 404 but stays open.
		CropImageActivity main = Robolectric.buildActivity(CropImageActivity.class,
				new Intent().setData(missing)).setup().get();
		assertFalse(main.isFinishing());
		assertEquals(404, shadowOf(main).getResultCode());
		assertNotNull(CropResultParser.getError(shadowOf(main).getResultIntent()));
	}
}
