/*
 * Drives PickOrTakeImageActivity under Robolectric. Each test writes real 8x8 image files to
 * mounted external storage, starts the picker with storage permission and waits for its background
 * scan to fill the grid. It then checks the grid, the folder panel and the result the activity
 * hands back. The helpers run in a fixed order: setUp empties storage, image() writes files,
 * start() grants permission, builds the activity and idles until the adapter exists, and settle()
 * runs pending animations before views are inspected. The camera test also waits on allImages,
 * which a worker thread fills while the test reads it.
 */
package com.quarovan.ftsm.garlarel.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlarel.ImageUtils;
import com.garlarel.R;
import com.garlarel.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The fixed screen size and density matter because the assertions read grid and list children by
 * position, and only laid-out children can be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PickOrTakeImageActivityTest {

	@Before
	public void setUp() {
		// Storage is marked mounted before any file is written under it or scanned by the
		// activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaStoreStandIn under MediaStore.AUTHORITY, so the activity's media calls
		// and the camera test's query of EXTERNAL_CONTENT_URI reach it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// the storage folder can outlive a test: start each one with it empty
		delete(Environment.getExternalStorageDirectory());
	}

	/**
	 * Recursively empties dir but keeps dir itself. Each entry's children go first, so a folder is
	 * already empty when File.delete runs on it. A null listing, as for a plain file, ends the
	 * loop at once.
	 */
	static void delete(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
			files[i].delete();
		}
	}

	/** Writes a small real image file on storage, last modified at the given second. */
	static File image(String relPath, long seconds) throws Exception {
		// relPath is resolved under the storage root, and missing folders such as DCIM/Camera are
		// made first so the stream can open.
		File file = new File(Environment.getExternalStorageDirectory(), relPath);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The suffix picks the encoder: a .png path holds real PNG data, and any other path
			// holds JPEG at quality 90.
			bitmap.compress(relPath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		// File times are in milliseconds, so the seconds passed in are scaled. Values such as
		// 1000, 2000 and 3000 fix the newest-first order the grid is checked against.
		file.setLastModified(seconds * 1000);
		return file;
	}

	/**
	 * Polls at most 500 times, each a 10 ms sleep and then one run of the main looper, so results
	 * posted from worker threads get delivered. If done still fails after about five seconds, the
	 * final assertion fails the test.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets animations run to their end. */
	static void settle() {
		// Moves the main looper's clock on by 700 ms and runs every task due in that span, such as
		// animation frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	/** Starts the picker as the app does, with the storage permission granted, and waits for its scan. */
	static PickOrTakeImageActivity start() throws InterruptedException {
		// The grant comes before setup because the activity looks at the permission while it is
		// being created. The permission test skips this and gets no adapter.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PickOrTakeImageActivity activity = Robolectric.buildActivity(PickOrTakeImageActivity.class).setup().get();
		// The grid's adapter appearing is the signal these tests use that the scan has finished.
		idleUntil(() -> activity.imageGrid.getAdapter() != null);
		settle();
		return activity;
	}

	static String cellPath(GridView grid, int position) {
		// An image cell's iv_content carries its file path as its tag. Positions count the camera
		// cell as 0.
		return (String) grid.getChildAt(position).findViewById(R.id.iv_content).getTag();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsImagesNewestFirstAndByFolder() throws Exception {
		// Times of 1000, 3000 and 2000 seconds give the grid order b.png, c.jpg, a.jpg. The
		// folders give the panel Camera with two images and Screenshots with one.
		File old = image("DCIM/Camera/a.jpg", 1000);
		File newest = image("DCIM/Camera/b.png", 3000);
		File mid = image("Pictures/Screenshots/c.jpg", 2000);
		PickOrTakeImageActivity activity = start();

		GridView grid = (GridView) activity.findViewById(R.id.gv_content);
		// Three images plus the camera cell in front.
		assertEquals(4, grid.getChildCount());
		assertNull(grid.getChildAt(0).getTag());	// the camera cell
		assertEquals(newest.getPath(), cellPath(grid, 1));
		assertEquals(mid.getPath(), cellPath(grid, 2));
		assertEquals(old.getPath(), cellPath(grid, 3));
		assertEquals("所有图片", text(activity.getWindow().getDecorView(), R.id.tv_choose_image_directory));
		// Its thumbnail arrives from the loader's thread.
		View thumb = grid.getChildAt(1).findViewById(R.id.iv_content);
		// Waits until the cell's background holds a bitmap 8 pixels wide, meaning the file itself
		// has been decoded and shown.
		idleUntil(() -> ((BitmapDrawable) thumb.getBackground()).getBitmap().getWidth() == 8);

		// The panel lists the all-images entry first, then one row per folder, in the order
		// checked below.
		activity.findViewById(R.id.re_choose_image_directory).performClick();
		settle();
		ListView list = (ListView) activity.findViewById(R.id.lv_directories);
		assertEquals(3, list.getChildCount());
		View all = list.getChildAt(0), camera = list.getChildAt(1), shots = list.getChildAt(2);
		assertEquals("所有图片   3张", text(all, R.id.tv_directory_name) + text(all, R.id.tv_directory_nums));
		// The all-images row tags its cover with the newest path plus the suffix all, so its tag
		// differs from the Camera row's tag for the same file.
		assertEquals(newest.getPath() + "all", all.findViewById(R.id.iv_directory_pic).getTag());
		// At start the all-images entry is the selected one.
		assertEquals(View.VISIBLE, all.findViewById(R.id.iv_directory_check).getVisibility());
		assertEquals("Camera   2张", text(camera, R.id.tv_directory_name) + text(camera, R.id.tv_directory_nums));
		assertEquals(newest.getPath(), camera.findViewById(R.id.iv_directory_pic).getTag());
		assertEquals("Screenshots   1张", text(shots, R.id.tv_directory_name) + text(shots, R.id.tv_directory_nums));
		assertEquals(mid.getPath(), shots.findViewById(R.id.iv_directory_pic).getTag());

		// Choosing Screenshots closes the panel and filters the grid to its single image, with no
		// camera cell in front.
		list.performItemClick(shots, 2, 2);
		settle();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_choose_directory).getVisibility());
		assertEquals(View.VISIBLE, shots.findViewById(R.id.iv_directory_check).getVisibility());
		assertEquals("Screenshots", text(activity.getWindow().getDecorView(), R.id.tv_choose_image_directory));
		assertEquals(1, grid.getChildCount());
		assertEquals(mid.getPath(), cellPath(grid, 0));
	}

	@Test
	public void tappingAnImageReturnsItsUri() throws Exception {
		File file = image("DCIM/Camera/a.jpg", 1000);
		PickOrTakeImageActivity activity = start();

		GridView grid = (GridView) activity.findViewById(R.id.gv_content);
		grid.getChildAt(1).findViewById(R.id.iv_content).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Uri.fromFile(file), shadowOf(activity).getResultIntent().getData());
	}

	@Test
	public void cameraCellTakesAPhotoIntoTheSaveFolder() throws Exception {
		PickOrTakeImageActivity activity = start();

		((GridView) activity.findViewById(R.id.gv_content)).getChildAt(0).performClick();
		// The camera cell starts an image capture for result with request code 3. Its output is
		// the file at ImageUtils.getSavePath() plus temp.jpg.
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		File photo = new File(ImageUtils.getSavePath() + "temp.jpg");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(3, capture.requestCode);
		// Android hands the camera MediaStore's Uri for the file:// output (the app targets SDK 28).
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The extra's last path segment is the row id. Looking that row up shows that the
		// MediaStore entry points at the save path.
		Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, "_id=?", new String[] { output.getLastPathSegment() }, null);
		assertTrue(row.moveToFirst());
		assertEquals(photo.getPath(), row.getString(0));
		// The output file exists before the camera app has run.
		assertTrue(photo.exists());

		// A RESULT_OK with no data is enough, because the activity returns the file it chose
		// itself.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Uri.fromFile(photo), shadowOf(activity).getResultIntent().getData());
		// The result also rescans storage on a thread: let it finish within this test.
		idleUntil(() -> listed(activity, photo));

		// Recreated while the camera app is open (low memory, rotation), it still returns the photo.
		ActivityController<PickOrTakeImageActivity> controller = Robolectric.buildActivity(PickOrTakeImageActivity.class).setup();
		// This fresh activity's own scan has to finish before its camera cell can be clicked.
		idleUntil(() -> controller.get().imageGrid.getAdapter() != null);
		settle();
		((GridView) controller.get().findViewById(R.id.gv_content)).getChildAt(0).performClick();
		// The recreated instance must still return the photo, although its camera cell was never
		// clicked.
		controller.recreate();
		PickOrTakeImageActivity recreated = controller.get();
		idleUntil(() -> recreated.imageGrid.getAdapter() != null);
		// Written after the recreated scan has finished and dated 1 s, so it can only appear
		// through the rescan that the result starts.
		File oldest = image("DCIM/oldest.jpg", 1);
		// Called directly with code 3 and no data, as the camera's reply would arrive.
		recreated.onActivityResult(3, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), shadowOf(recreated).getResultIntent().getData());
		idleUntil(() -> listed(recreated, oldest));	// the rescan lists it last
	}

	/**
	 * Called from the test thread while the scan thread is still adding to allImages. A matching
	 * path means the file was scanned, and null entries are skipped.
	 */
	static boolean listed(PickOrTakeImageActivity activity, File file) {
		for (Object item : activity.allImages.toArray())	// a copy: the thread is still filling the list
			if (item != null && file.getPath().equals(((ImageItem) item).path))
				return true;
		return false;
	}

	@Test
	public void allPicturesIconHandsTheSystemPickersResultBack() throws Exception {
		PickOrTakeImageActivity activity = start();

		activity.findViewById(R.id.iv_pick_all_img).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(4, pick.requestCode);

		// The content Uri that comes back is handed on unchanged as the result data.
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(picked.getData(), shadowOf(activity).getResultIntent().getData());
	}

	@Test
	public void withoutStoragePermissionNothingIsListed() throws Exception {
		image("DCIM/Camera/a.jpg", 1000);
		// Started without the grant, the activity shows the toast and never sets the adapter, so
		// the image written above is not listed.
		PickOrTakeImageActivity activity = Robolectric.buildActivity(PickOrTakeImageActivity.class).setup().get();
		settle();

		assertEquals("哎呀，小氢还是获取不到您手机的存储卡权限呢", ShadowToast.getTextOfLatestToast());
		assertNull(activity.imageGrid.getAdapter());
		assertEquals(0, activity.allImages.size());
	}

	@Test
	public void backClosesTheFolderPanelThenCancels() throws Exception {
		image("DCIM/Camera/a.jpg", 1000);
		PickOrTakeImageActivity activity = start();
		// The header text opens the panel too.
		activity.findViewById(R.id.tv_choose_image_directory).performClick();
		settle();

		// While the panel is open, back only closes it.
		activity.onBackPressed();
		settle();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_choose_directory).getVisibility());
		assertFalse(activity.isFinishing());

		// Once the panel is closed, back finishes the activity with RESULT_CANCELED.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
