/*
 * Opens the system content chooser for any image type; the chosen image comes back to the
 * activity's onActivityResult under request code 4.
 */
package com.quarovan.ftsm.garlarel.album;

import android.content.Intent;
import android.view.View;

final class PickImageClickListener implements View.OnClickListener {

    private PickOrTakeImageActivity activity;

    PickImageClickListener(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        this.activity.startActivityForResult(intent, 4);
    }

}
