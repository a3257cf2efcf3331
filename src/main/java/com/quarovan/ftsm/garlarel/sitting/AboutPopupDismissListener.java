/*
 * Dismisses the About screen's popup when its view is clicked, and keeps no state besides that
 * screen.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

final class AboutPopupDismissListener implements View.OnClickListener {
	private About about;
	AboutPopupDismissListener(About about) {
		this.about = about;
	}
	@Override
	public final void onClick(View v) {
		about.dismissPopup();
	}
}
