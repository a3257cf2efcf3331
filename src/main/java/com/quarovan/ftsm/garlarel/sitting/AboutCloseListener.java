/*
 * Closes the About activity when its view is clicked, by calling that activity's finish method.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
	private About about;
	AboutCloseListener(About about) {
		this.about = about;
	}
	@Override
	public final void onClick(View v) {
		about.finish();
	}
}
