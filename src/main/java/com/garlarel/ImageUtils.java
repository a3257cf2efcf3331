package com.garlarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for the app's files and bitmaps: where the temporary, cropped and saved pictures
 * live, decoding, scaling, blurring and layering.
 */
public final class ImageUtils {
	/** Side of the colour swatch bitmap, in pixels. */
	private static final int SWATCH_SIZE = 100;

	private ImageUtils() {
	}

	// ---------------- 路径 ----------------

	/**
	 * Folder of the app's temporary files, with a trailing "/". The crop outputs and caches live
	 * here, so clearing it discards every cached picture.
	 */
	public static String getTempDirPath() {
		// Every other path helper in this class is built on this one.
		return Environment.getExternalStorageDirectory() + "/Android/data/com.garlarel/temp/";
	}

	/** Deletes the files in dir and keeps the folder. A missing folder is left alone. */
	public static void clearFiles(String dir) {
		// listFiles gives null for a missing, unreadable or non-folder path, hence the early
		// return.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				// The result of delete is not checked, so a file that cannot be removed stays.
				file.delete();
			}
		}
	}

	/** Folder of the album's thumbnail disk cache, with a trailing "/". */
	public static String getAlbumSelectPath() {
		return getTempDirPath() + "album/";
	}

	/**
	 * Folder the saved pictures go to, Pictures/Hydrogen/ on external storage, the folder
	 * MainActivity creates at start.
	 */
	public static String getSavePath() {
		return Environment.getExternalStorageDirectory() + "/Pictures/Hydrogen/";
	}

	/** A new PNG path in the save folder, named by the time and never an existing file. */
	public static String getNewImagePath() {
		// If Hydrogen_T.png exists, the loop tries Hydrogen_T_1.png, then _2, and stops at the
		// first free name. Nothing is created, so two calls before a write can return the same
		// path.
		String name = getSavePath() + "Hydrogen_" + System.currentTimeMillis();
		File file = new File(name + ".png");
		for (int i = 1; file.exists(); i++) {
			file = new File(name + "_" + i + ".png");
		}
		return file.getPath();
	}

	/** The file a picture is written to before it is shared. */
	public static String getSharePath() {
		return getTempDirPath() + "share.png";
	}

	/** Folder the crop screens write into. */
	public static String getImageDir() {
		// Same folder as getTempDirPath, so clearing temp also removes main.png, blur_source.png,
		// crop_h.png, blur_cache.png and share.png.
		return getTempDirPath();
	}

	/** The main picture written by the crop screen. */
	public static String getMainImagePath() {
		return getImageDir() + "main.png";
	}

	/** The background picture written by the crop screen, before blurring. */
	public static String getBlurImagePath() {
		return getImageDir() + "blur_source.png";
	}

	/** The picture written by the style editors' crop screen. */
	public static String getCropHImagePath() {
		return getImageDir() + "crop_h.png";
	}

	/** The blurred background kept between runs. */
	public static String getBlurCachePath() {
		return getImageDir() + "blur_cache.png";
	}

	// ---------------- 工具 ----------------

	/** Lowercase 32-digit hex MD5 of the string's UTF-8 bytes. */
	public static String md5Hex(String text) {
		try {
			// Every Java platform must provide MD5, so the catch is not expected to run.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as ff, not ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Not rounded, unlike the int overload.
	 */
	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	// ---------------- 读图 ----------------

	/**
	 * Decodes a file, ARGB_8888 when highQuality and RGB_565 otherwise. Returns null when the file
	 * is missing or not a picture.
	 */
	public static Bitmap loadBitmapFromPath(String path, boolean highQuality) {
		try {
			// FileNotFoundException also covers a path that is a folder or cannot be opened.
			return decodeAndClose(new FileInputStream(path), highQuality);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** Decodes the picture behind a content or file Uri, with the same quality rule. */
	public static Bitmap loadBitmapFromUri(Context context, Uri uri, boolean highQuality)
			throws FileNotFoundException {
		// Unlike the path version, a Uri that cannot be opened throws instead of returning null.
		return decodeAndClose(context.getContentResolver().openInputStream(uri), highQuality);
	}

	private static Bitmap decodeAndClose(InputStream in, boolean highQuality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses half the memory but has no alpha channel. The config is only a preference
		// to the decoder.
		options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ---------------- 变换 ----------------

	/**
	 * Stretches the bitmap to exactly width x height (the fractions are dropped). The result is
	 * always a new bitmap, so the source can be recycled afterwards.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
		// getConfig can be null when the config is not a public one; ARGB_8888 is used then.
		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
		// Casting truncates: 99.9 x 50.6 gives 99 x 50. A size under 1 makes createBitmap throw.
		Bitmap output = Bitmap.createBitmap((int) width, (int) height, config);
		Canvas canvas = new Canvas(output);
		// A null source rect draws the whole bitmap; the filter flag smooths the stretch.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, (int) width, (int) height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}

	/** Rotates the bitmap clockwise by the given degrees into a new bitmap. */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		// The output grows to the rotated bounds: a 100x50 bitmap turned 90 degrees gives 50x100.
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Mirrors the bitmap: 0 left to right (horizontal flip), 1 top to bottom (vertical flip). */
	public static Bitmap flipBitmap(Bitmap bitmap, int direction) {
		Matrix matrix = new Matrix();
		// Any direction other than 0 flips vertically, not only 1.
		if (direction == 0) {
			matrix.preScale(-1, 1);
		} else {
			matrix.preScale(1, -1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// ---------------- 效果 ----------------

	/**
	 * Pixelates into square blocks of blockSize pixels, each filled with the colour at its
	 * centre. The result has the given config.
	 */
	public static Bitmap toMosaic(Bitmap bitmap, int blockSize, Bitmap.Config config) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// blockSize must be at least 1, or the loops never advance. Blocks at the right and bottom
		// edges can be narrower than blockSize.
		for (int by = 0; by < h; by += blockSize) {
			for (int bx = 0; bx < w; bx += blockSize) {
				// With blockSize 10, the block at (0,0) takes pixel (5,5), and a block starting at
				// x=95 in a 100-wide picture takes x=99.
				int color = pixels[Math.min(by + blockSize / 2, h - 1) * w + Math.min(bx + blockSize / 2, w - 1)];
				for (int y = by; y < by + blockSize && y < h; y++) {
					for (int x = bx; x < bx + blockSize && x < w; x++) {
						pixels[y * w + x] = color;
					}
				}
			}
		}
		Bitmap output = Bitmap.createBitmap(w, h, config);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}

	/**
	 * Blurs with the given radius: two box blurs whose radii add up to radius, which gives the
	 * triangle weights of a stack blur. A radius of 0 leaves the pixels as they are. With
	 * canReuseInBitmap the (mutable) bitmap itself is blurred and returned; otherwise a copy is.
	 */
	public static Bitmap fastBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
		// The copy is mutable, so setPixels below works whatever the source is.
		Bitmap output = canReuseInBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);
		int w = output.getWidth();
		int h = output.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		output.getPixels(pixels, 0, w, 0, 0, w, h);
		// Radius 5 splits into 3 and 2. Radius 1 splits into 1 and 0, and a pass with r 0 copies
		// the pixels unchanged.
		int[] radii = { (radius + 1) / 2, radius / 2 };
		for (int r : radii) {
			// Each pass blurs the rows and writes them transposed, so two passes cover both axes
			boxBlurRows(pixels, temp, w, h, r);
			// After the second call, pixels is back in its own w x h layout, ready for the next
			// radius.
			boxBlurRows(temp, pixels, h, w, r);
		}
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}

	/** Box-blurs each row of src (w x h) with radius r into dst, transposed (h x w). */
	private static void boxBlurRows(int[] src, int[] dst, int w, int h, int r) {
		// Window width: r 2 averages 5 pixels.
		int div = r + r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				// Indices are clamped into the row, so edge pixels repeat. With r 2, the first
				// window counts pixel 0 three times, plus pixels 1 and 2.
				int p = src[row + Math.min(Math.max(i, 0), w - 1)];
				// >>> keeps alpha at 0..255; >> would make alpha above 127 negative.
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				green += (p >> 8) & 0xff;
				blue += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Integer division floors each channel: a sum of 1274 with div 5 gives 254.
				dst[x * h + y] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
				// Slide the window: the pixel entering on the right, the one leaving on the left
				int in = src[row + Math.min(x + r + 1, w - 1)];
				int out = src[row + Math.max(x - r, 0)];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				blue += (in & 0xff) - (out & 0xff);
			}
		}
	}

	/**
	 * Rounds the corners with the given corner radius in pixels; the corners become transparent.
	 * The result is ARGB_8888 when highQuality, else ARGB_4444.
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap, float cornerRadius, boolean highQuality) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// ARGB_4444 keeps the transparent corners at half the memory of ARGB_8888.
		Bitmap output = Bitmap.createBitmap(w, h, highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The mask must be drawn first, since SRC_IN keeps the picture's pixels only where this
		// shape is already drawn.
		canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, paint);
		// 只保留圆角矩形内的原图
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** A round colour swatch: a circle of the given colour on a transparent square. */
	public static Bitmap createColorCircle(int color) {
		Bitmap output = Bitmap.createBitmap(SWATCH_SIZE, SWATCH_SIZE, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The radius is half the side, so the circle touches all four edges and the corners stay
		// transparent.
		new Canvas(output).drawCircle(SWATCH_SIZE / 2f, SWATCH_SIZE / 2f, SWATCH_SIZE / 2f, paint);
		return output;
	}

	// ---------------- 叠加 ----------------

	/**
	 * Draws front over back with its top-left corner at (x, y), into a new bitmap of back's size;
	 * back itself is not changed. A null front gives a plain copy of back. recycleFront recycles
	 * front after drawing. The result is ARGB_8888 when highQuality, else ARGB_4444 (it keeps
	 * transparency, because layers are stacked again later).
	 */
	public static Bitmap overlayAtPosition(Bitmap back, Bitmap front, int x, int y,
			boolean recycleFront, boolean highQuality) {
		Bitmap output = Bitmap.createBitmap(back.getWidth(), back.getHeight(),
				highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(back, 0, 0, null);
		if (front != null) {
			canvas.drawBitmap(front, x, y, null);
			if (recycleFront) {
				// Only front is recycled; back is never touched, so the caller still owns it.
				front.recycle();
			}
		}
		return output;
	}

	/** Like overlayAtPosition, with front against the right edge: x counts from the right edge, y from the top. */
	public static Bitmap overlayAtRight(Bitmap back, Bitmap front, int x, int y,
			boolean recycleFront, boolean highQuality) {
		// front must not be null here, since its width is read. With x 10, back 1080 wide and
		// front 200 wide, front lands at 870.
		return overlayAtPosition(back, front, back.getWidth() - front.getWidth() - x, y,
				recycleFront, highQuality);
	}

	/** Like overlayAtPosition, with front against the bottom edge: x counts from the left, y from the bottom edge. */
	public static Bitmap overlayAtBottom(Bitmap back, Bitmap front, int x, int y,
			boolean recycleFront, boolean highQuality) {
		// The same null rule applies; y 0 puts front flush with the bottom edge.
		return overlayAtPosition(back, front, x, back.getHeight() - front.getHeight() - y,
				recycleFront, highQuality);
	}

	/** Like overlayAtPosition, with front centred on back. */
	public static Bitmap overlayCentered(Bitmap back, Bitmap front, boolean recycleFront,
			boolean highQuality) {
		// Halving floors: back 101 wide and front 50 wide give x 25. A front larger than back gets
		// a negative offset and is cut off on both sides.
		return overlayAtPosition(back, front, (back.getWidth() - front.getWidth()) / 2,
				(back.getHeight() - front.getHeight()) / 2, recycleFront, highQuality);
	}
}
