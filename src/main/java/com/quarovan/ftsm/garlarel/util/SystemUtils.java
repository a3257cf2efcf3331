/*
 * Static helpers for the status bar height, today's date with a Chinese weekday, a hash of the
 * app's first signature, the current time in a caller's format, and saving a bitmap as PNG. The
 * only shared state is weekdayText, which each getDateWithWeekday call rewrites.
 */
package com.quarovan.ftsm.garlarel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.text.format.DateFormat;

import com.garlarel.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public final class SystemUtils {
	private static String weekdayText;

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// When the visible frame's top is 0, the height is read through reflection from the
		// framework's internal status_bar_height dimension; any failure leaves 0.
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			// fall back to the system dimension via reflection
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimenInstance = dimenClass.newInstance();
				int resourceId = Integer.parseInt(dimenClass
						.getField("status_bar_height").get(dimenInstance)
						.toString());
				statusBarHeight = activity.getResources()
						.getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	public static String getDateWithWeekday() {
		String str = (String) DateFormat.format("yyyy-MM-dd",
				System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		weekdayText = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		// Calendar numbers days from Sunday = 1 to Saturday = 7, and each maps to the character
		// after "星期"; e.g. 2 gives 一.
		if ("1".equals(weekdayText))
			weekdayText = "天";
		else if ("2".equals(weekdayText))
			weekdayText = "一";
		else if ("3".equals(weekdayText))
			weekdayText = "二";
		else if ("4".equals(weekdayText))
			weekdayText = "三";
		else if ("5".equals(weekdayText))
			weekdayText = "四";
		else if ("6".equals(weekdayText))
			weekdayText = "五";
		else if ("7".equals(weekdayText))
			weekdayText = "六";
		return str + " 星期" + weekdayText;
	}
	
	public static String getAppSignatureHash(Context context)
	  {
	    // An empty string comes back when the package info or its signatures are missing, or the
	    // package is not found.
	    String str = "";
	    PackageManager packageManager = context.getPackageManager();
	    String packageName = context.getPackageName();
	    int i = 64;
	    try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, i);
	        if (packageInfo == null)
	          return str;
	        Signature[] signatures = packageInfo.signatures;
	        if ((signatures == null) || (signatures.length == 0))
	          return str;
	        // Only the first signature is hashed, from the text of its toString().
	        str = ImageUtils.md5Hex(signatures[0].toString());
	        return str;
		} catch (PackageManager.NameNotFoundException e) {
			return str;
		}
	  }

	public static String formatDate(String format) {
		return (String) DateFormat.format(format, System.currentTimeMillis());
	}

	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = null;
		// When external storage is not mounted, file stays null and the FileOutputStream
		// constructor throws; that is caught and printed, so nothing is saved.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			file = new File(path);
		try {
			FileOutputStream outputStream = new FileOutputStream(
					file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					outputStream);
			outputStream.flush();
			outputStream.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
