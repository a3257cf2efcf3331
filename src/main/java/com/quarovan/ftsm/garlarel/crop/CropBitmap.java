package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation it is shown at (the EXIF rotation). Width and height are those of
 * the turned picture.
 */
final class CropBitmap {

	private final Bitmap bitmap;
	private final int rotation;

	CropBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		// For example 450 becomes 90; a negative rotation stays negative.
		this.rotation = rotation % 360;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	private boolean isSideways() {
		// True for 90 and 270 (and -90): a 400x200 bitmap turned 90 then reports 200x400.
		return rotation / 90 % 2 != 0;
	}

	int getWidth() {
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}

	int getHeight() {
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/** Maps the bitmap's pixels onto the turned picture, which starts at (0, 0). */
	Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			matrix.postTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
		}
		return matrix;
	}

	void recycle() {
		bitmap.recycle();
	}
}
