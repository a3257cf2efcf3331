/*
 * The click handler shared by the eleven option views of StatShadeStyle. For the clicked view it
 * clears every highlight through clearChooseBackgrounds, marks that view with choose_done and
 * stores its number in picStyle. For example, tapping iv_choose_07 gives picStyle = 7. Nothing is
 * written to storage here; StatShadeStyle saves picStyle when its back button is pressed or when
 * it is destroyed.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

import com.garlarel.R;

final class StatShadeStyleChooseListener implements View.OnClickListener {
	private StatShadeStyle style;
	StatShadeStyleChooseListener(StatShadeStyle style) {
		this.style = style;
	}
	@Override
	public final void onClick(View v) {
		// An ID outside the eleven cases leaves both the highlight and picStyle unchanged.
		switch(v.getId()){
		case R.id.iv_choose_01:
				// Clearing has to come before marking. Clearing afterwards would also remove the
				// new mark, and skipping it would leave two options highlighted.
				style.clearChooseBackgrounds();
				style.chooseView01.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 1;
			break;
		case R.id.iv_choose_02:
				style.clearChooseBackgrounds();
				style.chooseView02.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 2;
			break;
		case R.id.iv_choose_03:
				style.clearChooseBackgrounds();
				style.chooseView03.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 3;
			break;
		case R.id.iv_choose_04:
				style.clearChooseBackgrounds();
				style.chooseView04.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 4;
			break;
		case R.id.iv_choose_05:
				style.clearChooseBackgrounds();
				style.chooseView05.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 5;
			break;
		case R.id.iv_choose_06:
				style.clearChooseBackgrounds();
				style.chooseView06.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 6;
			break;
		case R.id.iv_choose_07:
				style.clearChooseBackgrounds();
				style.chooseView07.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 7;
			break;
		case R.id.iv_choose_08:
				style.clearChooseBackgrounds();
				style.chooseView08.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 8;
			break;
		case R.id.iv_choose_09:
				style.clearChooseBackgrounds();
				style.chooseView09.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 9;
			break;
		case R.id.iv_choose_10:
				style.clearChooseBackgrounds();
				style.chooseView10.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 10;
			break;
		case R.id.iv_choose_11:
				style.clearChooseBackgrounds();
				style.chooseView11.setBackgroundResource(R.drawable.choose_done);
				style.picStyle = 11;
			break;
		}
	}
}
