/*
 * Forwards every click on its view to openMainActivity on the Hstyle that created it.
 */
package com.garlarel.style;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private Hstyle hstyle;

    BackClickListener(Hstyle context) {
        hstyle = context;
    }

    @Override
    public final void onClick(View v) {
        hstyle.openMainActivity();
    }
}
