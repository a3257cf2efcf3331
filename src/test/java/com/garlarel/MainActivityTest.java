/*
 * Robolectric tests that start MainActivity as the launcher would and drive it through its own
 * views, popups, seek bars and activity results, then check the pixels shown or written, the
 * preferences, toasts and started intents. Each test writes the "info" preferences and any saved
 * pictures before start(), so the screen reads them while it is created. start() fills the shared
 * controller and activity fields. settle() waits for the app's worker threads and drains the main
 * looper. answer() replies to whatever the screen started for a result, so a pick-then-crop flow
 * runs as two answers in order.
 */
package com.garlarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garlarel.stubs.MediaStoreStandIn;
import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;
import com.quarovan.ftsm.garlarel.crop.CropImageActivity;
import com.quarovan.ftsm.garlarel.sitting.About;
import com.quarovan.ftsm.garlarel.sitting.Sitting;
import com.quarovan.ftsm.garlarel.templet.TempletActivity;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The main screen's jobs, started as the launcher starts it and driven through its own views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {
	/**
	 * All four are fully opaque, so pixels written as PNG and read back can be compared exactly;
	 * SKY is only used as one flat colour, for the blur cache.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00ff00, SKY = 0xff80c0ff;

	/**
	 * Kept so a test can drive the lifecycle to destroyed and then start a fresh screen, as the
	 * restart check does.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private SharedPreferences prefs;

	/**
	 * The mounted state and the temp folder must exist before start(), because the screen reads
	 * and writes its pictures under ImageUtils' paths. prefs is the same "info" file the screen
	 * reads.
	 */
	@Before
	public void mounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(ImageUtils.getTempDirPath()).mkdirs();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	// ---------------- helpers ----------------

	/** Opens the screen and begins behind the signature check: its verdict is in, its exit dropped. */
	private void start() throws InterruptedException {
		// setup() runs the screen through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Removing message 17 only after settle() matters: the check's thread must have finished
		// posting before the handler's queue is cleared, or the exit could be posted afterwards.
		settle();
		activity.mainHandler.removeMessages(17);
	}

	/** Lets the app's threads finish (some wait on the main looper) and the screen handle what they posted. */
	private static void settle() throws InterruptedException {
		// A 30 second cap: 30_000_000_000 ns.
		long end = System.nanoTime() + 30_000_000_000L;
		boolean running = true;
		while (running && System.nanoTime() < end) {
			// The looper is idled first in each round, because some threads wait on work they
			// posted to the main looper and cannot end until it runs.
			shadowOf(Looper.getMainLooper()).idle();
			running = false;
			// Only threads whose own class lies under com.garlarel. are counted, so a plain
			// java.lang.Thread is never waited for. Each live one gets 5 ms, then the loop goes
			// back to idling the looper.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().startsWith("com.garlarel.") && t.isAlive()) {
					running = true;
					t.join(5);
				}
			}
		}
		// A last idle runs whatever the threads posted just before they ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Looper time passes (the app's own System.currentTimeMillis stays the wall clock). */
	private static void later(long ms) {
		// Advances the looper's clock and runs messages that fall due. Wall-clock checks in the
		// app do not see this time, so they need a real Thread.sleep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A picture file: the left half one colour, the right half another. */
	private static String picture(String path, int w, int h, int left, int right) throws Exception {
		// The whole bitmap is filled with the right colour first, then columns below w / 2 are
		// overwritten. For w = 400, columns 0–199 are left and 200–399 are right.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(right);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w / 2; x++) {
				bitmap.setPixel(x, y, left);
			}
		}
		// PNG is lossless and ignores the quality value, so the colours decode back unchanged.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	/** Last time's main picture (400x300, green | blue) and background (blurred: sky blue). */
	private static void savedPictures() throws Exception {
		// The screen shows the 40x71 cache as its background, while blurBitmap comes from the
		// 360x640 source. The two files differ on purpose, so the tests can tell which one was
		// read.
		picture(ImageUtils.getMainImagePath(), 400, 300, GREEN, BLUE);
		picture(ImageUtils.getBlurImagePath(), 360, 640, RED, BLUE);
		picture(ImageUtils.getBlurCachePath(), 40, 71, SKY, SKY);
	}

	/**
	 * Sends a real down and up pair at (1, 1) with the same time. A view that acts from its touch
	 * handling sees the events, which performClick would skip.
	 */
	private void touch(int id) {
		View view = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private static void click(android.widget.PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	/** Answers the screen the activity started for a result; returns what was started. */
	private Intent answer(Class<? extends Activity> expected, Intent result) {
		// Takes the oldest start-for-result not yet taken, checks its target class, and delivers
		// RESULT_OK with result to the screen's result handling.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		return started.intent;
	}

	private static Intent picked() {
		// Only passed back as the picker's answer; in these tests the crop is then answered
		// directly with a file path.
		return new Intent().setData(Uri.parse("content://media/external/images/media/7"));
	}

	/** The MediaStore _id of an image file. */
	private static long mediaStoreId(String path) {
		// Looks up the row whose DATA column equals path. This needs a provider registered under
		// MediaStore.AUTHORITY, as the MediaStore test does.
		Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);
		row.moveToFirst();
		long id = row.getLong(0);
		row.close();
		return id;
	}

	private static void slide(SeekBar bar, int progress) {
		// setProgress moves the bar. The explicit call then delivers fromUser = true, as a drag
		// would, so any code that reacts only to user changes runs.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	private static Bitmap shown(ImageView view) {
		// The cast fails if the view shows anything other than a BitmapDrawable, which turns a
		// wrong kind of content into a test failure.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The background: picker, crop (answered with the file the crop writes), the blur threads. */
	private void pickBackground() throws Exception {
		// The crop is answered with a file written at the blur image path. The screen then reads
		// the cropped background from there, as it would after a real crop.
		click(R.id.iv_add_blur);
		answer(PickOrTakeImageActivity.class, picked());
		Intent crop = answer(CropImageActivity.class, new Intent().putExtra("path",
				picture(ImageUtils.getBlurImagePath(), 360, 640, RED, BLUE)));
		// The background crop asks for a 9:16 box.
		assertEquals(9, crop.getIntExtra("aspect_x", 0));
		assertEquals(16, crop.getIntExtra("aspect_y", 0));
		// Waits for the blur worker threads and whatever they post to the screen.
		settle();
	}

	// ---------------- jobs ----------------

	@Test
	public void startShowsSavedSettingsPicturesAndTheStorageNote() throws Exception {
		// Written before start() so the screen's creation reads them. The 400x300 size matches the
		// main picture that savedPictures() writes.
		prefs.edit().putFloat("radiusSize", 10).putInt("titleHight", 100).putString("my_song", "一句")
				.putInt("mainImgSizeWidth", 400).putInt("mainImgSizeHight", 300).commit();
		savedPictures();
		start();
		assertEquals(10, activity.blurSeekBar.getProgress());
		assertEquals(100, activity.findViewById(R.id.v_title_hight).getLayoutParams().height);
		assertEquals("一句", activity.mySongText.getText().toString());
		// Sky blue at (20, 35) shows that the cached blur file is displayed, not a fresh blur of
		// the red and blue source.
		assertEquals(SKY, shown(activity.blurImageView).getPixel(20, 35));
		Bitmap main = shown(activity.mainImageView);
		assertEquals(GREEN, main.getPixel(100, 150));
		// The transparent corner shows that the main picture is drawn rounded.
		assertEquals(0, Color.alpha(main.getPixel(0, 0)));
		assertEquals(RED, activity.blurBitmap.getPixel(0, 0));
		assertEquals(GREEN, activity.colorSample1);

		// The storage note comes later than start(), so it is still null here. After 800 ms of
		// looper time it is showing, and confirming it stores isFirst134 = false.
		assertNull(activity.sdPopup);
		later(800);
		assertTrue(activity.sdPopup.isShowing());
		click(activity.sdPopup, R.id.btn_sd_sure);
		assertFalse(activity.sdPopup.isShowing());
		assertFalse(prefs.getBoolean("isFirst134", true));
	}

	@Test
	public void backgroundIsBlurredKeptForTheNextStartAndFollowsTheSlider() throws Exception {
		// The test without this flag has to answer an alert dialog before the picker starts; false
		// skips that.
		prefs.edit().putBoolean("isFirstPem", false).commit();
		start();
		pickBackground();
		Bitmap blurred = shown(activity.blurImageView);
		assertTrue(blurred == activity.backgroundBitmap);
		// radius 22 at picHD 1: a ninth of the size, red and blue mixed in the middle
		assertEquals(40, blurred.getWidth());
		// Column 20 of 40 is where the red and blue halves meet (180 / 9 = 20), so both channels
		// above 40 show mixing. Column 0 stays mostly red.
		int middle = blurred.getPixel(20, 35);
		assertTrue(Color.red(middle) > 40 && Color.blue(middle) > 40);
		assertTrue(Color.red(blurred.getPixel(0, 35)) > 200);
		// the worker kept both forms: a restart shows the same background
		int[] pixels = new int[40 * 71];
		blurred.getPixels(pixels, 0, 40, 0, 0, 40, 71);
		controller.pause().stop().destroy();
		// A new controller and activity: the background shown now comes from the files the worker
		// wrote, not from memory.
		start();
		Bitmap again = shown(activity.blurImageView);
		int[] back = new int[40 * 71];
		again.getPixels(back, 0, 40, 0, 0, 40, 71);
		assertEquals(pixels[35 * 40 + 20], back[35 * 40 + 20]);
		// blurBitmap is decoded again from the cropped source, so its red corner survives the
		// restart too.
		assertEquals(RED, activity.blurBitmap.getPixel(0, 0));

		SeekBar bar = activity.blurSeekBar;
		// Progress 4 gives width 360 / 5 = 72, and after the plus press progress 5 gives 360 / 6 =
		// 60, as the asserts below check.
		slide(bar, 4);
		assertEquals("4", activity.blurValueText.getText().toString());
		assertEquals(360 / 5, shown(activity.blurImageView).getWidth());
		click(R.id.tv_blur_plus);
		assertEquals(5, bar.getProgress());
		assertEquals(360 / 6, shown(activity.blurImageView).getWidth());
		click(R.id.tv_blur_less);
		assertEquals("a press inside 317 ms (wall clock) is ignored", 5, bar.getProgress());
		// 330 ms is just over the 317 ms gap. The app measures it with the wall clock, so later()
		// would not help here.
		Thread.sleep(330);
		click(R.id.tv_blur_less);
		assertEquals(4, bar.getProgress());
	}

	@Test
	public void systemPickersMediaStoreItemIsShownAndCroppedFromThatPicture() throws Exception {
		prefs.edit().putBoolean("isFirstPem", false).commit();
		// Write permission is granted up front so no permission request gets in the way of the
		// picker flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// An older photo, turned by its EXIF, takes the first row: only row N may be read.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// The older photo is a blank 100x100 JPEG whose EXIF orientation is set to ROTATE_90. If
		// the crop screen read its row instead of the picked one, the picture would come out
		// turned and the left/right colour check below would fail.
		dcim.mkdirs();
		String older = new File(dcim, "older.jpg").getPath();
		try (FileOutputStream out = new FileOutputStream(older)) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(older);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		mediaStoreId(older);
		// The picked picture is 400x200, red on the left and blue on the right. item is the images
		// Uri with its row id appended.
		String picked = picture(new File(dcim, "picked.png").getPath(), 400, 200, RED, BLUE);
		Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStoreId(picked));

		start();
		click(R.id.iv_add_blur);
		// The picker runs as its own activity. Its system pick is answered with item, and the
		// picker's own result is handed back to the main screen, as the two screens would exchange
		// it.
		ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
		PickOrTakeImageActivity picker = Robolectric.buildActivity(PickOrTakeImageActivity.class, toPicker.intent).setup().get();
		picker.findViewById(R.id.iv_pick_all_img).performClick();
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(item));
		shadowOf(activity).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Intent toCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The crop is started on the same MediaStore Uri the system picker returned.
		assertEquals(item, toCrop.getData());

		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		// shown unturned: red on the left, blue on the right
		View view = crop.findViewById(R.id.crop_image);
		// The crop view is drawn into a bitmap at its laid-out size. Red in the left quarter and
		// blue in the right quarter prove it is not turned, since a 90° turn would put the halves
		// above and below.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(screen));
		int left = screen.getPixel(screen.getWidth() / 4, screen.getHeight() / 2);
		int right = screen.getPixel(screen.getWidth() * 3 / 4, screen.getHeight() / 2);
		assertTrue(Color.red(left) > Color.blue(left) && Color.blue(right) > Color.red(right));
		// Retries the done button for at most 1000 rounds of idle plus 10 ms, about 10 s, until
		// the screen finishes.
		for (int i = 0; i < 1000 && !crop.isFinishing(); i++) {	// done works once the box is up
			crop.findViewById(R.id.btn_done).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// saved from the 9:16 box in its middle
		Bitmap saved = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("path"));
		// With height 200, a 9:16 box is 200 * 9 / 16 = 112 wide, from x 144 to 256 in the source.
		// Its middle is the red/blue split at x 200, so 10 px either side gives red and blue.
		assertEquals(RED, saved.getPixel(saved.getWidth() / 2 - 10, saved.getHeight() / 2));
		assertEquals(BLUE, saved.getPixel(saved.getWidth() / 2 + 10, saved.getHeight() / 2));
	}

	@Test
	public void mosaicGivesBlocksInsteadOfABlur() throws Exception {
		// isMosaic must be set before start(), so the screen picks the mosaic path for the
		// background.
		prefs.edit().putBoolean("isFirstPem", false).putBoolean("isMosaic", true).commit();
		start();
		pickBackground();
		Bitmap blocks = shown(activity.blurImageView);
		// Every pixel is exactly red or blue, so no colours were mixed as the blur mixes them.
		for (int y = 0; y < blocks.getHeight(); y++) {
			for (int x = 0; x < blocks.getWidth(); x++) {
				int c = blocks.getPixel(x, y);
				assertTrue(Integer.toHexString(c), c == RED || c == BLUE);
			}
		}
		// The two points share one colour, which a single-pixel pattern would not guarantee.
		assertEquals(blocks.getPixel(0, 0), blocks.getPixel(22, 22));
	}

	@Test
	public void mainPictureAfterThePermissionNoteIsRoundedAndSampled() throws Exception {
		// Without isFirstPem = false, choosing the main picture first shows an alert dialog. Its
		// negative button leads on to the picker, and firstPermission ends false.
		start();
		touch(R.id.iv_choose_main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.firstPermission);
		answer(PickOrTakeImageActivity.class, picked());
		// Peek leaves the crop start in the queue, and the same intent is then used to deliver the
		// result.
		Intent crop = shadowOf(activity).peekNextStartedActivityForResult().intent;
		// The crop box width equals the frame width on screen, so the crop matches the frame.
		assertEquals(activity.mainShowWidth, crop.getIntExtra("aspect_x", 0));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path",
				picture(ImageUtils.getMainImagePath(), 400, 300, GREEN, BLUE)));
		settle();

		Bitmap main = shown(activity.mainImageView);
		assertEquals(0, Color.alpha(main.getPixel(0, 0)));
		assertEquals(GREEN, main.getPixel(100, 150));
		assertEquals(BLUE, main.getPixel(300, 150));
		// 300 * 1920 / 1280 = 450.
		assertEquals(300 * 1920 / 1280, activity.mainShowHeight);
		// Colour samples are taken from the new picture: green from its left half, blue from its
		// right. The green one also becomes the blur colour and the background's ColorDrawable.
		assertEquals(GREEN, activity.colorSample1);
		assertEquals(BLUE, activity.colorSample12);
		assertEquals(BLUE, shown((ImageView) activity.findViewById(R.id.iv_m_color12)).getPixel(50, 50));
		assertEquals(GREEN, activity.blurColor);
		assertEquals(GREEN, ((ColorDrawable) activity.blurImageView.getBackground()).getColor());

		// a crop that wrote no readable picture (an empty file) keeps the picture shown
		touch(R.id.iv_choose_main);
		// The second round answers the crop with an empty file, which cannot be decoded as a
		// picture.
		answer(PickOrTakeImageActivity.class, picked());
		File empty = new File(ImageUtils.getTempDirPath(), "empty.png");
		empty.createNewFile();
		shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("path", empty.getPath()));
		assertEquals("出错啦", ShadowToast.getTextOfLatestToast());
		// The green pixel shows that the earlier picture is still displayed.
		assertEquals(GREEN, shown(activity.mainImageView).getPixel(100, 150));
	}

	@Test
	public void slidersAndTheirButtonsSetTheFrame() throws Exception {
		savedPictures();
		start();
		// At radius 100 the pixel at (20, 20) is inside the cut corner, so it is transparent,
		// while (100, 150) keeps the picture's green.
		slide(activity.roundSeekBar, 100);
		assertEquals("100", ((android.widget.TextView) activity.findViewById(R.id.tv_round_show)).getText());
		Bitmap main = shown(activity.mainImageView);
		assertEquals(0, Color.alpha(main.getPixel(20, 20)));
		assertEquals(GREEN, main.getPixel(100, 150));
		click(R.id.tv_round_plus);
		assertEquals(101, activity.roundSeekBar.getProgress());

		slide(activity.titleHeightSeekBar, 200);
		assertEquals(200, activity.findViewById(R.id.v_title_hight).getLayoutParams().height);
		click(R.id.tv_title_hight_less);
		// The main height bar's maximum follows the title height: 1920 - 199 - 10 = 1711.
		assertEquals(199, activity.titleHeight);
		assertEquals(1920 - 199 - 10, activity.mainHeightSeekBar.getMax());

		slide(activity.mainHeightSeekBar, 590);
		// Progress 590 gives height 600, so the shown height is progress + 10. The title bar's
		// maximum becomes 1920 - 600 = 1320.
		assertEquals(600, activity.mainShowHeight);
		assertEquals(1920 - 600, activity.titleHeightSeekBar.getMax());
		// Changing the frame height deletes the saved main picture file.
		assertFalse("the old main picture no longer fits", new File(ImageUtils.getMainImagePath()).exists());
		click(R.id.tv_main_hight_plus);
		assertEquals(601, activity.mainShowHeight);

		slide(activity.mainWidthSeekBar, 600);
		// Progress 600 gives width 900, so width is progress + 300. The left spacer takes half the
		// rest: (1080 - 900) / 2 = 90.
		assertEquals(900, ((RelativeLayout.LayoutParams) activity.mainImageView.getLayoutParams()).width);
		assertEquals(90, ((LinearLayout.LayoutParams) activity.findViewById(R.id.v_left).getLayoutParams()).width);
		click(R.id.tv_main_width_less);
		assertEquals(899, activity.mainShowWidth);
		assertEquals(599, activity.mainWidthSeekBar.getProgress());
	}

	@Test
	public void solidColourFromASwatchThePickerAndTheInput() throws Exception {
		prefs.edit().putInt("mainImgSizeWidth", 400).putInt("mainImgSizeHight", 300).commit();
		savedPictures();
		start();
		// A swatch switches the screen to only-colour mode, and the background turns into a
		// ColorDrawable of that swatch's colour.
		click(R.id.iv_m_color10);
		assertTrue(activity.onlyColorMode);
		assertEquals(BLUE, ((ColorDrawable) activity.blurImageView.getBackground()).getColor());

		click(R.id.iv_colors);
		assertEquals(View.GONE, activity.controlLayout.getVisibility());
		// Moving the picker previews the colour at once. Cancel then restores the colour held
		// before, blue, and drops the popup.
		activity.colorPicker.setNewCenterColor(0xff336699);
		assertEquals(0xff336699, ((ColorDrawable) activity.blurImageView.getBackground()).getColor());
		click(activity.colorPopup, R.id.btn_color_cancel);
		assertEquals(BLUE, activity.blurColor);
		assertEquals(BLUE, ((ColorDrawable) activity.blurImageView.getBackground()).getColor());
		assertNull(activity.colorPopup);

		click(R.id.iv_colors);
		android.widget.PopupWindow picker = activity.colorPopup;
		click(picker, R.id.btn_color_pik);
		// "zz" is not hex, so the screen shows the format-error toast and the input popup stays
		// open.
		activity.colorEdit.setText("zz");
		click(activity.colorPickPopup, R.id.btn_color_sure_pik);
		assertEquals("字符格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.colorPickPopup.isShowing());
		((EditText) activity.colorPickPopup.getContentView().findViewById(R.id.et_color)).setText("123456");
		click(activity.colorPickPopup, R.id.btn_color_sure_pik);
		// The six hex digits are taken as opaque: "123456" gives 0xff123456, which also becomes
		// the picker's old centre colour.
		assertEquals(0xff123456, activity.blurColor);
		assertEquals(0xff123456, activity.colorPicker.getOldCenterColor());
		// Confirming keeps only-colour mode and brings the controls back.
		click(picker, R.id.btn_color_sure);
		assertTrue(activity.onlyColorMode);
		assertEquals(View.VISIBLE, activity.controlLayout.getVisibility());
	}

	@Test
	public void saveWritesTheComposedWallpaper() throws Exception {
		savedPictures();
		start();
		click(R.id.btn_save);
		settle();
		// The toast names the folder the file is written to, under external storage's Pictures.
		assertEquals("已保存到/Pictures/Hydrogen目录", ShadowToast.getTextOfLatestToast());
		File saved = new File(activity.wallpaperPath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/Hydrogen"),
				saved.getParentFile());
		Bitmap wall = BitmapFactory.decodeFile(saved.getPath());
		// The saved picture is 720x1280, not the screen's 1080x1920.
		assertEquals(720, wall.getWidth());
		assertEquals(1280, wall.getHeight());
		// the frame at ((1080 - 1005) / 2) * 720 / 1080 = 24, 76 * 1280 / 1920 = 50
		assertEquals(GREEN, wall.getPixel(24 + 100, 50 + 280));
		assertEquals(BLUE, wall.getPixel(24 + 300, 50 + 280));
		// (700, 1200) lies outside the frame, so it shows the sky-blue background.
		assertEquals(SKY, wall.getPixel(700, 1200));
		// (224, 400) lies just under the frame. Its blue is more than 40 below SKY's, so a shadow
		// is drawn there.
		int shade = wall.getPixel(224, 400);
		assertTrue("the shade darkens below the frame", Color.blue(shade) < Color.blue(SKY) - 40);
		// The status bar height is scaled the same way as the picture, by 1280 / 1920, then 5 px
		// below it is checked for darkening.
		int status = SystemUtils.getStatusBarHeight(activity) * 1280 / 1920;
		assertTrue("the status shade darkens the top", Color.blue(wall.getPixel(700, status + 5)) < Color.blue(SKY) - 30);
	}

	@Test
	public void shareSendsThePicture() throws Exception {
		savedPictures();
		start();
		touch(R.id.btn_share);
		settle();
		// The share goes out as a chooser wrapping an ACTION_SEND. Its EXTRA_STREAM Uri is decoded
		// as a file path, so it must point to a file at the 720 px saved width.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(720, BitmapFactory.decodeFile(stream.getPath()).getWidth());
	}

	@Test
	public void wallpaperServiceGetsThePictureOnceInTwoSeconds() throws Exception {
		savedPictures();
		start();
		// The second touch comes within the two-second window and only gets the too-fast toast.
		// settle() then lets the first request finish.
		touch(R.id.btn_wallpaper);
		touch(R.id.btn_wallpaper);
		assertEquals("您的动作太快了，休息一下吧~", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals("已设置为壁纸", ShadowToast.getTextOfLatestToast());
		Bitmap wall = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The wallpaper is set at 1080x1920, the screen's full size, unlike the 720 px saved file.
		assertEquals(1080, wall.getWidth());
		assertEquals(1920, wall.getHeight());
	}

	@Test
	public void longPressOnSaveStoresATemplateInsteadOfSaving() throws Exception {
		start();
		// true means the long press was consumed, so no normal save runs.
		assertTrue(activity.findViewById(R.id.btn_save).performLongClick());
		assertTrue(activity.templetPopup.isShowing());
		click(activity.templetPopup, R.id.btn_templet_title_sure);
		// The confirm inserts a row in the user table holding the default title and the current
		// title height. The height is read back as text, so it is compared as a string.
		Cursor row = activity.database.rawQuery("SELECT title, titleHight FROM user", null);
		assertTrue(row.moveToFirst());
		assertEquals("我的模板", row.getString(0));
		assertEquals(String.valueOf(activity.titleHeight), row.getString(1));
		row.close();
	}

	@Test
	public void textLineIsEditedAndKept() throws Exception {
		start();
		click(R.id.tv_my_song);
		// The popup opens holding the default line.
		assertEquals("十里楼台倚翠微，百花深处杜鹃啼。", activity.songEdit.getText().toString());
		// Surrounding spaces are trimmed before the line is shown, and pausing stores the trimmed
		// line under my_song.
		activity.songEdit.setText("  山有木兮 ");
		click(activity.songPopup, R.id.btn_song_sure_pik);
		assertEquals("山有木兮", activity.mySongText.getText().toString());
		controller.pause();
		assertEquals("山有木兮", prefs.getString("my_song", null));
	}

	@Test
	public void tapPreviewsFullScreenAndBackWarnsFirst() throws Exception {
		start();
		// A tap on the main picture hides the controls and makes the window full screen. A tap on
		// the background undoes both.
		touch(R.id.iv_main);
		assertEquals(View.GONE, activity.controlLayout.getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		touch(R.id.blur_image);
		assertEquals(View.VISIBLE, activity.controlLayout.getVisibility());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The first back press is consumed, shows the warning toast, and leaves the screen open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void drawerButtonsOpenTheirScreens() throws Exception {
		start();
		click(R.id.iv_title);
		View screen = activity.getWindow().getDecorView();
		// DrawerLayout moves the drawer from its computeScroll, which runs while the view draws,
		// so each 60 ms step draws the whole screen once. That gives 12 × 60 = 720 ms in all.
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 12; i++) {
			later(60);
			screen.draw(canvas);
		}
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.findViewById(R.id.rl_drag)));

		View about = activity.findViewById(R.id.drag_about);
		long now = SystemClock.uptimeMillis();
		// On down, the item shows the pressed colour. The up then starts About without finishing
		// the main screen.
		about.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(activity.getResources().getColor(R.color.item_pressed_color),
				((ColorDrawable) about.getBackground()).getColor());
		about.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());

		// Opening the templates screen finishes the main screen, unlike About.
		touch(R.id.drag_templet);
		assertEquals(TempletActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		touch(R.id.btn_sittinged);
		assertEquals(Sitting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
