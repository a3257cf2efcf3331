/*
 * Holds what the crop tests share: a mounted card and the info preferences set up before each
 * test, the storage grant on demand, and a red and blue picture written to the cache. Its helpers
 * poll the main looper, map the box to the screen, drag with touch events and decode the saved
 * file. Tests call awaitBox before touching the box and awaitFinish after done, because loading
 * and saving finish in background jobs.
 */
package com.quarovan.ftsm.garlarel.crop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Shared set-up of the crop tests: the card, the picked picture, waiting and dragging. */
abstract class CropTestBase {

	SharedPreferences prefs;

	@Before
	public void setUpPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The crop activities read their settings from this info file, so tests write it before
		// starting a crop.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** A picked photo, w x h: its left half red, its right half blue. */
	static Uri picture(int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Canvas canvas = new Canvas(bitmap);
		// Clipping to the right half makes drawColor paint blue only from x w/2 onward. A width of
		// 400, for example, gives red on 0..199 and blue on 200..399.
		canvas.clipRect(w / 2, 0, w, h);
		canvas.drawColor(Color.BLUE);
		// Every call overwrites the same picked.png, so only the latest picture is on disk.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	interface Condition {
		boolean holds();
	}

	/** Runs the main looper (without moving its clock) until the background jobs got there. */
	static void idleUntil(Condition condition) throws InterruptedException {
		// The limit is ten seconds of wall-clock time rather than looper time, because the jobs
		// run on real threads.
		long end = System.currentTimeMillis() + 10000;
		for (;;) {
			// idle runs only tasks already due and does not move the clock, so delayed tasks stay
			// pending.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static void awaitBox(final CropImageView view) throws InterruptedException {
		idleUntil(new Condition() {
			public boolean holds() {
				// The tests take a list holding exactly one box as the sign that the picture is
				// loaded and boxed.
				return view.cropBoundsList.size() == 1;
			}
		});
	}

	static void awaitFinish(final Activity activity) throws InterruptedException {
		idleUntil(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	/** The box (source pixels) on the screen. */
	static RectF onScreen(CropImageView view, Rect box) {
		RectF r = new RectF(box);
		// The crop matrix maps source pixels to view coordinates, which are what touch events use.
		view.getCropMatrix().mapRect(r);
		return r;
	}

	static void drag(CropImageView view, float x, float y, float toX, float toY) {
		// All four events share one time, and the move to the midpoint splits the drag into two
		// steps.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	static float ratio(Rect r) {
		// Width over height in pixels. A zero-height box gives infinity, or NaN if the width is
		// zero too.
		return (float) r.width() / r.height();
	}

	static Bitmap saved(String path) throws Exception {
		FileInputStream in = new FileInputStream(path);
		// A folder or a missing path makes the stream throw here rather than return a null bitmap.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}
}
