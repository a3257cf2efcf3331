/*
 * On each frame of the show animation, moves the folder list by setting its bottom margin to the
 * animated value and derives the panel's alpha from that value against 400 dp. It never changes
 * visibility, because ToggleBarClickListener makes the panel visible before it starts this
 * animation.
 */
package com.quarovan.ftsm.garlarel.album;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.garlarel.ImageUtils;

final class ShowBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private PickOrTakeImageActivity activity;

    ShowBarAnimatorListener(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int y = (Integer) animation.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.directoryList.getLayoutParams();
        this.activity.directoryLayout.setAlpha(1 - Math.abs(y / ImageUtils.dpToPx(this.activity,400f)));
        layoutParams.bottomMargin = y;
        this.activity.directoryList.setLayoutParams(layoutParams);
        this.activity.directoryList.invalidate();
        this.activity.directoryLayout.invalidate();
    }

}
