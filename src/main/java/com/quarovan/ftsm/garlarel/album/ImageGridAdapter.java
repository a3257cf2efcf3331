/*
 * Feeds the image grid from the activity's state. With selectedFolder -1 it shows every image
 * after a leading camera cell, otherwise only the chosen folder's bucket. Paths, times and picked
 * state come from static PickOrTakeImageActivity helpers keyed by data position. Thumbnails use
 * the same path-tag scheme as the folder list: the tag marks the cell, BitmapLoader is told which
 * paths are still wanted, and GridThumbnailCallback paints by tag.
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlarel.R;

final class ImageGridAdapter extends BaseAdapter {

    PickOrTakeImageActivity activity;

    private ImageGridAdapter(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    ImageGridAdapter(PickOrTakeImageActivity activity, byte b){
        this(activity);
    }


    @Override
    public final int getCount() {
        // In the all view the camera cell adds one, so 50 images give 51 cells.
        return this.activity.selectedFolder==-1?
                this.activity.allImages.size()+1:this.activity.folders.get(this.activity.selectedFolder).bucket.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The camera cell is a fresh ImageView with no holder tag, so if it comes back as
        // convertView the tag check below inflates a proper cell instead.
        if(this.activity.selectedFolder==-1&&position==0){
            ImageView iv =new ImageView(this.activity);
            iv.setBackgroundResource(R.drawable.album_take_pic);
            View.OnClickListener listener = new TakePhotoClickListener(ImageGridAdapter.this);
            iv.setOnClickListener(listener);
            iv.setLayoutParams(new AbsListView.LayoutParams(this.activity.thumbSize, this.activity.thumbSize));
            return iv;
        }
        View view = convertView;
        GridViewHolder holder ;
        // The first cell of the "all" folder is the camera entry
        if(this.activity.selectedFolder==-1)
            position=position-1;
        // After the shift, grid cell 5 in the all view reads data position 4.
        String path = PickOrTakeImageActivity.getItemPath(this.activity,position);
        // currentDateSeconds is overwritten on every bind with the time of the item just bound.
        this.activity.currentDateSeconds = PickOrTakeImageActivity.itemTimeAt(this.activity,position);
        if (view == null || view.getTag() == null) {
            view = this.activity.inflater.inflate(R.layout.album_item_pick_up_image, null);
            holder = new GridViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.iv_content);
            holder.maskView = view.findViewById(R.id.v_gray_masking);
            GridItemClickListener l = new GridItemClickListener(this.activity, holder);
            holder.thumbnail.setOnClickListener(l);
            view.setTag(holder);
            view.setLayoutParams(new AbsListView.LayoutParams(this.activity.thumbSize, this.activity.thumbSize));
        }
        holder = (GridViewHolder) view.getTag();
        // Updated on every bind because GridItemClickListener reads it at click time.
        holder.position = position;
        if(PickOrTakeImageActivity.isItemPicked(this.activity, position))
            holder.maskView.setVisibility(View.VISIBLE);
        else holder.maskView.setVisibility(View.GONE);

        // Releases the path the reused cell showed before, so a still-queued load for it can be
        // skipped.
        if(holder.thumbnail.getTag()!=null){
            final String tag = (String) holder.thumbnail.getTag();
            BitmapLoader.getInstance().removeLoadingPath(tag);
        }
        BitmapLoader.getInstance().addLoadingPath(path);
        holder.thumbnail.setTag(path);
        final BitmapCallback callback = new GridThumbnailCallback(ImageGridAdapter.this);
        // A non-null result is drawn at once; on null the placeholder stays until the callback
        // paints the cell.
        Bitmap btm = BitmapLoader.getInstance().loadBitmap(path,
                this.activity.thumbSize, this.activity.thumbSize, callback, position);
        if(btm!=null){
            BitmapDrawable drawable = new BitmapDrawable(this.activity.getResources(),btm);
            holder.thumbnail.setBackgroundDrawable(drawable);
        }else holder.thumbnail.setBackgroundResource(R.drawable.album_ic_product_9);
        return view;
    }
}
