/*
 * Forwards a click on its view to the About screen, which then opens its popup.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

final class AboutActionListener implements View.OnClickListener {
	private About about;
	AboutActionListener(About about) {
		this.about = about;
	}
	@Override
	public final void onClick(View v) {
		about.showPopup();
	}
}
