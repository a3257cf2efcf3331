/*
 * On click, saves the chosen shade style through ShadeStyle and then closes that screen. Saving
 * comes before closing.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

final class ShadeStyleSaveListener implements View.OnClickListener {
	private ShadeStyle style;
	ShadeStyleSaveListener(ShadeStyle style) {
		this.style = style;
	}
	@Override
	public final void onClick(View v) {
		style.saveShadeStyle();
		style.finish();
	}
}
