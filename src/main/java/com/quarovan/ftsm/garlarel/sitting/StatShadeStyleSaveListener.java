/*
 * The back-button handler for StatShadeStyle. It writes picStyle through saveStyle and then
 * finishes the activity, whose onDestroy saves once more.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

final class StatShadeStyleSaveListener implements View.OnClickListener {
	private StatShadeStyle style;
	StatShadeStyleSaveListener(StatShadeStyle style) {
		this.style = style;
	}
	@Override
	public final void onClick(View v) {
		style.saveStyle();
		style.finish();
	}
}
