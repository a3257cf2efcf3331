package com.quarovan.ftsm.garlarel.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Helpers of the crop screens: the error of a 404 result, the background job with its progress
 * dialog, the EXIF rotation and the file behind a picked Uri.
 */
public final class CropResultParser {

	private static final String TAG = "crop";

	/** The Throwable a crop screen put in the extra "error" of its 404 result. */
	public static Throwable getError(Intent result) {
		// A missing extra gives null; any other stored type makes the cast throw.
		return (Throwable) result.getSerializableExtra("error");
	}

	/**
	 * Runs job on its own thread while a progress dialog shows; the dialog is dismissed through
	 * handler when the job ends.
	 */
	public static void startBackgroundJob(BaseActivity activity, String title, String message, Runnable job, Handler handler) {
		// Indeterminate and not cancelable: only the end of the job dismisses it.
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		new Thread(new CropProgressTask(activity, job, dialog, handler)).start();
	}

	/** Degrees the picture in file must be turned by, from its EXIF orientation; 0 if unknown. */
	public static int getExifRotation(File file) {
		if (file == null)
			return 0;
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations also give 0.
			default:
				return 0;
			}
		} catch (Exception e) {
			logError("Error getting Exif data", e);
			return 0;
		}
	}

	/** The file a file: or MediaStore content: Uri stands for, or null. */
	public static File getFileFromUri(Context context, ContentResolver resolver, Uri uri) {
		if (uri == null)
			return null;
		// Schemes other than file and content give null.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return new File(uri.getPath());
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// A provider without the DATA column throws here; the catch logs it and null
					// is returned.
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					if (path != null)
						return new File(path);
				}
			} catch (Exception e) {
				logError("Error reading the file of " + uri, e);
			} finally {
				// Closed on every path, whether a row was found or not.
				if (cursor != null)
					cursor.close();
			}
		}
		return null;
	}

	public static void logError(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
