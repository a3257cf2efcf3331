/*
 * Gives the Sitting option rows a pressed look and runs their actions when the finger lifts.
 * ACTION_DOWN tints the row. ACTION_UP dispatches by view ID to a Sitting toggle, the clean dialog
 * or one of the two style screens, then restores the normal colour. ACTION_CANCEL restores the
 * colour without running any action.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.garlarel.ImageUtils;
import com.garlarel.R;

final class SittingTouchListener implements View.OnTouchListener {
	private Sitting sitting;
	SittingTouchListener(Sitting sitting) {
		this.sitting = sitting;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(sitting.getResources().getColor(R.color.item_pressed_color));
			break;
		case MotionEvent.ACTION_UP:
			switch(v.getId()){
			// Changing the double-wall setting also empties the temporary image directory through
			// ImageUtils.
			case R.id.btn_double_wall:	sitting.toggleDoubleWall();	ImageUtils.clearFiles(ImageUtils.getTempDirPath());	break;
			case R.id.btn_clean:		sitting.showCleanDialog();											break;
			case R.id.btn_mosaic:		sitting.toggleMosaic();												break;
			case R.id.btn_vir:			sitting.toggleVir();												break;
			case R.id.btn_main_aspect:	sitting.toggleMainAspect();											break;
			case R.id.btn_wipe_cache:	sitting.toggleWipeCache();											break;
			case R.id.btn_main_to_blur:	sitting.toggleMainToBlur();											break;
			case R.id.btn_hide_main:	sitting.toggleHideMain();											break;
			case R.id.btn_shade_status:	sitting.toggleShadeStatus();										break;
			case R.id.btn_shade_main:	sitting.toggleShadeMain();											break;
			case R.id.btn_shade_main_style:
				Intent intent = new Intent(sitting, ShadeStyle.class);
				sitting.startActivity(intent);
				break;
			case R.id.btn_shade_stat_style:
				Intent intent2 = new Intent(sitting, StatShadeStyle.class);
				sitting.startActivity(intent2);
				break;
			}
			// The normal colour is restored after the action for every ID, including IDs that
			// match no case.
			v.setBackgroundColor(sitting.getResources().getColor(R.color.sitting_item_color));
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(sitting.getResources().getColor(R.color.sitting_item_color));
			// Returning false on cancel leaves that event unconsumed by this listener.
			return false;
		}
		// Returning true consumes ACTION_DOWN, which lets this view go on to receive the later
		// ACTION_UP or ACTION_CANCEL for the same gesture.
		return true;
	}
}
