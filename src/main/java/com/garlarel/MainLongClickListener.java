package com.garlarel;

import android.view.View;

/**
 * Long press opens the template title popup; returning true consumes it, so no save follows.
 */
final class
MainLongClickListener implements View.OnLongClickListener {
    private MainActivity activity;
  
    MainLongClickListener(MainActivity activity) {
	super();
	this.activity = activity;
    }
  
    @Override
    public final boolean onLongClick(View view) {
	activity.showTempletTitlePopup();
	return true;
    }
}
