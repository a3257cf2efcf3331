/*
 * Picking a thumbnail adds its image path to the activity's selectedImages and at once hands the
 * selection back through returnSelectedImages.
 */
package com.quarovan.ftsm.garlarel.album;

import android.view.View;

import com.garlarel.R;

final class GridItemClickListener implements View.OnClickListener{

    private PickOrTakeImageActivity activity;
    private GridViewHolder holder;

    public GridItemClickListener(PickOrTakeImageActivity activity,GridViewHolder holder){
        this.activity = activity;
        this.holder = holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View v) {
        switch(v.getId()){
        case R.id.iv_content:
            // The adapter rewrites holder.position on each bind, so the tap resolves to the item
            // the cell shows now.
            this.activity.selectedImages.add(PickOrTakeImageActivity.getItemPath(this.activity,this.holder.position));
            PickOrTakeImageActivity.returnSelectedImages(this.activity);
            break;
        default:
            break;
        }
    }

}
