package com.garlarel.style;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.garlarel.ImageUtils;
import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;
import com.quarovan.ftsm.garlarel.crop.CropHActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Shared set-up of the style editors' tests: the card, the picker and crop answers, the threads. */
abstract class StyleTestBase {
	/**
	 * Opaque ARGB colours, so pixels read back compare equal to them.
	 */
	static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;

	SharedPreferences prefs;

	@Before
	public void setUpPhone() {
		// Storage must read as mounted and writable for the editors' temp, crop and save files.
		// Both folders are made up front.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		new File(ImageUtils.getTempDirPath()).mkdirs();
		new File(ImageUtils.getSavePath()).mkdirs();
		// The editors' flags, such as isHighQuality and isFirstPem, live in the "info" preferences
		// file.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
		// the storage explanation was answered before
		prefs.edit().putBoolean("isFirstPem", false).commit();
	}

	static <T extends Activity> T open(Class<T> editor) {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// are in place.
		return Robolectric.buildActivity(editor).setup().get();
	}

	/**
	 * Time passes: the editors drop clicks within 317 ms of the last one (by the wall clock, which
	 * the looper's clock does not move), so the last click's stamp is put back by that much.
	 */
	static void later(Object editor) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Field field : editor.getClass().getDeclaredFields()) {
			// Every long field whose name starts with "last" moves back 400 ms. That is more than
			// the 317 ms window, so the next click counts.
			if (field.getType() == long.class && field.getName().startsWith("last")) {
				try {
					field.setAccessible(true);
					field.setLong(editor, field.getLong(editor) - 400);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	static void click(Activity activity, int id) {
		// Without later() first, a second click in a row would be dropped.
		later(activity);
		activity.findViewById(id).performClick();
	}

	static void click(Activity activity, PopupWindow popup, int id) {
		later(activity);
		popup.getContentView().findViewById(id).performClick();
	}

	static void slide(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress alone reports fromUser false. The listener is called again as a drag would
		// call it, then told that the drag ended.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static boolean back(Activity activity) {
		// Returns whether the editor consumed the key, both when it asks first and when it
		// finishes.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A w x h picture whose top half is one colour and bottom half another. */
	static Bitmap photo(int w, int h, int top, int bottom) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(bottom);
		Paint paint = new Paint();
		paint.setColor(top);
		// With an odd height the bottom colour gets the extra row: 426 rows give 213 of each, and
		// 427 give 213 top and 214 bottom.
		new Canvas(bitmap).drawRect(0, 0, w, h / 2, paint);
		return bitmap;
	}

	/**
	 * The user taps the pick button, picks a photo in the album and crops it: the crop screen's
	 * answer is its file, written here. Returns the intent that started the crop screen.
	 */
	static Intent pickAndCrop(Activity activity, Bitmap cropped) throws Exception {
		click(activity, com.garlarel.R.id.iv_h_choose_main);
		ShadowActivity screen = shadowOf(activity);
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		assertEquals(PickOrTakeImageActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker answers with a fixed content Uri. The editor then starts the crop screen.
		screen.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals(CropHActivity.class.getName(), crop.intent.getComponent().getClassName());
		String path = ImageUtils.getCropHImagePath();
		// The crop file is written before the result is delivered, because the editor reads it on
		// receipt.
		try (FileOutputStream out = new FileOutputStream(path)) {
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
		return crop.intent;
	}

	/** Waits for the editor's save, share, wallpaper or preview thread. */
	static void join() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is under com.garlarel. are waited for, each up to 20 s. A
			// timeout does not fail here.
			if (t.getClass().getName().startsWith("com.garlarel.")) {
				t.join(20000);
			}
		}
	}

	/** Lets the editor's threads finish and the screen handle what they posted. */
	static void settle() throws InterruptedException {
		// Three rounds, so that work posted by a thread can start another thread, which is also
		// awaited.
		for (int i = 0; i < 3; i++) {
			join();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The wallpaper a thread set, read before the screen recycles its bitmap (as the phone copies it). */
	static Bitmap wallpaper(Activity activity) throws InterruptedException {
		join();
		Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// Copied before settle(), after which the screen may recycle the bitmap.
		Bitmap copy = set.copy(Bitmap.Config.ARGB_8888, false);
		settle();
		return copy;
	}

	static Bitmap saved(String path) {
		return BitmapFactory.decodeFile(path);
	}


	/** The picture a share sent, from the chooser the editor started. */
	static Bitmap sharedPicture(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}
}
