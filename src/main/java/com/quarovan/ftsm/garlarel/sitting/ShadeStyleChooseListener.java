/*
 * Handles clicks on the eleven style options of the ShadeStyle screen. For the clicked view it
 * clears every option's background through ShadeStyle.clearBackgrounds, marks that view with the
 * choose_done drawable, and stores its number, from 1 to 11, in style.shadeStyle. As a result only
 * one option appears selected at a time, and the stored number always matches that option's
 * position.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

import com.garlarel.R;

final class ShadeStyleChooseListener implements View.OnClickListener {
	private ShadeStyle style;
	ShadeStyleChooseListener(ShadeStyle style) {
		this.style = style;
	}
	@Override
	public final void onClick(View v) {
		// Dispatch is by view ID, so one listener instance can serve every option view. A view
		// whose ID is not listed changes neither the highlight nor shadeStyle.
		switch(v.getId()){
		case R.id.iv_choose_01:
				// Clearing before marking is what keeps a single highlight. Without this step, the
				// previously chosen option would stay marked beside the new one.
				style.clearBackgrounds();
				style.styleOption1.setBackgroundResource(R.drawable.choose_done);
				// Nothing is written to storage here. For example, tapping option 3 leaves
				// shadeStyle = 3 in the field until ShadeStyle saves it.
				style.shadeStyle = 1;
			break;
		case R.id.iv_choose_02:
				style.clearBackgrounds();
				style.styleOption2.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 2;
			break;
		case R.id.iv_choose_03:
				style.clearBackgrounds();
				style.styleOption3.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 3;
			break;
		case R.id.iv_choose_04:
				style.clearBackgrounds();
				style.styleOption4.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 4;
			break;
		case R.id.iv_choose_05:
				style.clearBackgrounds();
				style.styleOption5.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 5;
			break;
		case R.id.iv_choose_06:
				style.clearBackgrounds();
				style.styleOption6.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 6;
			break;
		case R.id.iv_choose_07:
				style.clearBackgrounds();
				style.styleOption7.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 7;
			break;
		case R.id.iv_choose_08:
				style.clearBackgrounds();
				style.styleOption8.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 8;
			break;
		case R.id.iv_choose_09:
				style.clearBackgrounds();
				style.styleOption9.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 9;
			break;
		case R.id.iv_choose_10:
				style.clearBackgrounds();
				style.styleOption10.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 10;
			break;
		case R.id.iv_choose_11:
				style.clearBackgrounds();
				style.styleOption11.setBackgroundResource(R.drawable.choose_done);
				style.shadeStyle = 11;
			break;
		}
		
	}
}
