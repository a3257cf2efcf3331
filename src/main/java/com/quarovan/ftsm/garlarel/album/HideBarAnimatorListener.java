/*
 * Drives each frame of the hide animation for the folder panel: the animated value becomes the
 * list's bottom margin, the panel's alpha is derived from that value against 400 dp, and the panel
 * is removed from layout once it has moved far enough.
 */
package com.quarovan.ftsm.garlarel.album;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlarel.ImageUtils;

final class HideBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private PickOrTakeImageActivity activity;

    HideBarAnimatorListener(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int y = (Integer) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) this.activity.directoryList.getLayoutParams();
        layoutParams.bottomMargin = y;
        this.activity.directoryList.setLayoutParams(layoutParams);
        this.activity.directoryLayout.setAlpha(1 - Math.abs(y / ImageUtils.dpToPx(activity,400f)));
        // At -300 dp or below the panel is set GONE, so it no longer takes space or touches.
        if (y <= -ImageUtils.dpToPx(this.activity,300f))
            this.activity.directoryLayout.setVisibility(View.GONE);
        this.activity.directoryList.invalidate();
        this.activity.directoryLayout.invalidate();
    }

}
