/*
 * Covers the style picker screen: a grid of six tiles, where tile 0 starts the main screen and
 * finishes the picker, and tiles 1 to 4 start the four editors and keep it open. It also covers
 * the picker's back button and the main screen's menu button that opens it. started() reads the
 * class of the next activity the given screen started, so each check consumes one started intent
 * in order.
 */
package com.garlarel.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garlarel.MainActivity;
import com.garlarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The style picker: opened from the main screen's menu, a grid of six that opens each editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HstyleTest extends StyleTestBase {

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gridOfSixOpensEachEditor() {
		Hstyle hstyle = open(Hstyle.class);
		GridView grid = (GridView) hstyle.findViewById(R.id.gv_pick_style);
		assertEquals(6, grid.getAdapter().getCount());
		// Tile 1's image is a decoded bitmap drawable.
		View item = grid.getAdapter().getView(1, null, grid);
		assertTrue(((ImageView) item.findViewById(R.id.iv_style_item_pick)).getDrawable() instanceof BitmapDrawable);

		Class<?>[] editors = { HstyleTwo.class, HstyleThere.class, HstyleFour.class, HstyleFive.class };
		for (int i = 0; i < editors.length; i++) {
			// Clicks go straight to the grid's item listener, with position and id both the tile
			// index.
			grid.performItemClick(null, i + 1, i + 1);
			assertEquals(editors[i].getName(), started(hstyle));
		}
		assertFalse(hstyle.isFinishing());
		// the first tile is the main screen's own style
		grid.performItemClick(null, 0, 0);
		// Leaving for the main screen also finishes the picker.
		assertEquals(MainActivity.class.getName(), started(hstyle));
		assertTrue(hstyle.isFinishing());
	}

	@Test
	public void backReturnsToTheMainScreen() {
		Hstyle hstyle = open(Hstyle.class);
		hstyle.findViewById(R.id.iv_history_back).performClick();
		assertEquals(MainActivity.class.getName(), started(hstyle));
		assertTrue(hstyle.isFinishing());
		// Back starts exactly one activity, with nothing queued after the main screen.
		assertNull(shadowOf(hstyle).getNextStartedActivity());
	}

	@Test
	public void mainScreenMenuOpensThePicker() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// begin behind the signature check: its verdict is in, its exit dropped
		settle();
		// mainHandler is private, so it is reached by reflection.
		Field handler = MainActivity.class.getDeclaredField("mainHandler");
		handler.setAccessible(true);
		((Handler) handler.get(main)).removeMessages(17);

		View button = main.findViewById(R.id.btn_style_pick);
		long now = SystemClock.uptimeMillis();
		// A down and an up at (1, 1) with the same time form a tap delivered through touch
		// dispatch.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(Hstyle.class.getName(), started(main));
		assertTrue(main.isFinishing());
	}
}
