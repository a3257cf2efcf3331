/*
 * Toggles the folder panel. Before Honeycomb, where ValueAnimator does not exist, it flips
 * visibility directly and sets the list's bottom margin to 0; later versions run the activity's
 * hideAnimator or showAnimator instead.
 */
package com.quarovan.ftsm.garlarel.album;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class ToggleBarClickListener implements View.OnClickListener{

    private PickOrTakeImageActivity activity;

    ToggleBarClickListener(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onClick(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (this.activity.directoryLayout.getVisibility() == View.VISIBLE)
                this.activity.directoryLayout.setVisibility(View.GONE);
            else {
                this.activity.directoryLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.activity.directoryList.getLayoutParams();
                // A bottom margin of 0 puts the list in its shown position.
                lp.bottomMargin = 0;
                this.activity.directoryList.setLayoutParams(lp);
                ((ViewGroup)this.activity.directoryList.getParent()).invalidate();
            }
        } else {
            if (this.activity.directoryLayout.getVisibility() == View.VISIBLE)
                this.activity.hideAnimator.start();
            else {
                // The panel must be visible before the show animation starts, or its frames would
                // draw nothing.
                this.activity.directoryLayout.setVisibility(View.VISIBLE);
                this.activity.showAnimator.start();
            }

        }
    }

}
