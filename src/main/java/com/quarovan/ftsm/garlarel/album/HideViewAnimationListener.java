/*
 * Sets dateLayout GONE when the hide animation ends, because a view Animation only transforms
 * drawing and leaves the view's visibility and layout as they were.
 */
package com.quarovan.ftsm.garlarel.album;

import android.view.View;
import android.view.animation.Animation;

/** Listener for the hiding-view animation */
final class HideViewAnimationListener implements Animation.AnimationListener {

    private PickOrTakeImageActivity activity;

    HideViewAnimationListener(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        this.activity.dateLayout.setVisibility(View.GONE);

    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

}
