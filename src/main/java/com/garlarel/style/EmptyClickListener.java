/*
 * Click handler with no visible effect: it reads the view id and discards it.
 */
package com.garlarel.style;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    EmptyClickListener(Hstyle context) {

    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }
}
