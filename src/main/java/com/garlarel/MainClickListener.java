/*
 * A click listener that ignores its activity argument and does nothing on click.
 */
package com.garlarel;

import android.view.View;

final class MainClickListener implements View.OnClickListener{
    MainClickListener(MainActivity context) {
        super();
    }

    @Override
    public final void onClick(View view) {
    }
}
