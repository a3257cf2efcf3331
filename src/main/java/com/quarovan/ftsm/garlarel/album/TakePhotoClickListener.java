/*
 * Click handler for the grid's camera cell; it hands off to the activity's static takePhoto.
 */
package com.quarovan.ftsm.garlarel.album;

import android.view.View;

final class TakePhotoClickListener implements View.OnClickListener {

    private ImageGridAdapter adapter;

    TakePhotoClickListener(ImageGridAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        PickOrTakeImageActivity.takePhoto(this.adapter.activity);
    }

}
