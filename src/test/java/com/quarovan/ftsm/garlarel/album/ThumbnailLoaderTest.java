package com.quarovan.ftsm.garlarel.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.garlarel.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoaderTest {

	/**
	 * The 900 x 900 source makes the 225 x 225 request a 4x reduction, and the given millis become
	 * the modification time the loader compares with its disk copy's.
	 */
	static void writePng(File file, int color, long millis) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(millis);
	}

	/** Loads a 225x225 thumbnail through the loader and returns its centre colour. */
	static int thumbnailColor(BitmapLoader loader, String path) {
		new ThumbnailLoader(loader, path, 225, 225, new Handler(Looper.getMainLooper())).run();
		// The memory cache key is path + "_width_height", e.g. ".../big.png_225_225".
		Bitmap thumb = (Bitmap) loader.cache.get(path + "_225_225");
		return thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
	}

	@Test
	public void diskCopyIsReusedOnlyWhileNotOlderThanItsSource() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File source = new File(Environment.getExternalStorageDirectory(), "big.png");
		writePng(source, Color.RED, 1000000L);
		BitmapLoader loader = BitmapLoader.getInstance();
		loader.addLoadingPath(source.getPath());

		// A 4x reduction is written to the disk cache.
		assertEquals(Color.RED, thumbnailColor(loader, source.getPath()));
		// The disk copy is named after the MD5 hex of that same key, plus ".temp", in the
		// album-select folder.
		File copy = new File(ImageUtils.getAlbumSelectPath() + ImageUtils.md5Hex(source.getPath() + "_225_225") + ".temp");
		assertTrue(copy.exists());

		// A copy not older than the source is used as it is (here told apart by its colour).
		writePng(copy, Color.BLUE, 2000000L);
		// The copy's time (2000000) is after the source's (1000000), so it is reused rather than
		// decoded.
		assertEquals(Color.BLUE, thumbnailColor(loader, source.getPath()));

		// Once the source is newer, it is decoded again.
		source.setLastModified(3000000L);
		// At 3000000 the source is newer than the copy, so red comes back.
		assertEquals(Color.RED, thumbnailColor(loader, source.getPath()));

		// A source deleted before its job runs gives no thumbnail, and the job ends normally.
		String gone = new File(Environment.getExternalStorageDirectory(), "gone.png").getPath();
		loader.addLoadingPath(gone);
		new ThumbnailLoader(loader, gone, 225, 225, new Handler(Looper.getMainLooper())).run();
		assertNull(loader.cache.get(gone + "_225_225"));
		loader.release();
	}
}
