/*
 * Robolectric tests of two ImageUtils helpers: clearing the temp folder, which the test runs both
 * before and after the folder exists, and formatting an MD5 digest as hex text.
 */
package com.garlarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

	@Test
	public void clearFilesEmptiesTheTempFolderAndKeepsIt() throws Exception {
		// Storage is marked mounted first, since the temp path sits on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(ImageUtils.getTempDirPath());
		ImageUtils.clearFiles(dir.getPath());	// missing folder: no throw
		dir.mkdirs();
		new File(dir, "a.png").createNewFile();
		new File(dir, "b.temp").createNewFile();

		// Both files go whatever their extension, and the folder itself stays.
		ImageUtils.clearFiles(dir.getPath());
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void md5HexIsLowercase32DigitsWithLeadingZeros() {
		// Known digests of both inputs check lowercase hex of full length.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", ImageUtils.md5Hex(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ImageUtils.md5Hex("abc"));
	}
}
