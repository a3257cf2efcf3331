/*
 * Handles the two buttons of Sitting's clean confirmation popup. Cancel only dismisses the popup,
 * while sure dismisses it and then resets the settings through resetDefaults.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

import com.garlarel.R;

final class SittingCleanDialogListener implements View.OnClickListener {
	private Sitting sitting;
	SittingCleanDialogListener(Sitting sitting) {
		this.sitting = sitting;
	}
	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_clean_cancel:
			sitting.cleanPopup.dismiss();
			break;
		case R.id.btn_clean_sure:
			sitting.cleanPopup.dismiss();
			sitting.resetDefaults();
			break;
		}
	}
}
