/*
 * Feeds the folder list. Row 0 is an "all pictures" summary of every folder, and each later row n
 * shows activity.folders entry n-1. Each row's name, image count and check mark come from the
 * activity's folders and selectedFolder, where -1 means the all row is the chosen one. Cover
 * thumbnails go through the shared BitmapLoader: the path is registered as loading, stored as the
 * thumbnail's tag, and requested with a DirectoryThumbnailCallback that later finds the view by
 * that tag, so a bitmap that arrives after the row was reused is not drawn on it.
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlarel.R;

import java.io.File;

final class DirectoryListAdapter extends BaseAdapter {

    PickOrTakeImageActivity activity;

    private DirectoryListAdapter(PickOrTakeImageActivity activity){
        this.activity = activity;
    }

    DirectoryListAdapter(PickOrTakeImageActivity activity, byte b){
        this(activity);
    }

    private static final int TYPE_COUNT = 2, TYPE_ITEM_ALL = 0, TYPE_ITEM = 1;

    @Override
    public final int getCount() {
        // With no folders the list is empty, so the all row never appears on its own; three
        // folders give four rows.
        return (this.activity.folders.size()==0)?0:this.activity.folders.size() + 1;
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
    public final int getItemViewType(int position) {
        return (position == 0) ? TYPE_ITEM_ALL : TYPE_ITEM;
    }

    @Override
    public final int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * 取出一个view，可能是all view 也可能是 item view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DirectoryViewHolder holder;
        // A recycled view without a holder tag is inflated afresh instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            view = this.activity.inflater.inflate(R.layout.album_item_list_view_album_directory,
                            null);
            holder = new DirectoryViewHolder();
            holder.thumbnail = (ImageView)view.findViewById(R.id.iv_directory_pic);
            holder.nameView = (TextView) view.findViewById(R.id.tv_directory_name);
            holder.checkView = (ImageView) view.findViewById(R.id.iv_directory_check);
            holder.countView = (TextView) view.findViewById(R.id.tv_directory_nums);
            view.setTag(holder);
        } else
            view = convertView;

        holder = (DirectoryViewHolder) view.getTag();
        holder.nameView.setTag(position);
        String coverPath = null;

        if (getItemViewType(position) == TYPE_ITEM_ALL) {
            holder.nameView.setText(this.activity.getString(R.string.all_pic) + "   ");
            int count = 0;
            // The all row's count is the sum of every folder's bucket size, e.g. folders of 12 and
            // 30 images give 42.
            for (DirectoryEntry entry: this.activity.folders) {
                count += entry.bucket.size();
            }
            holder.countView.setText(count + "张");
            // The all row borrows the first image of the first folder as its cover.
            coverPath = this.activity.folders.get(0).bucket.getPath(0);
            // The "picked" tag on the check view mirrors its visibility on the chosen row.
            if (this.activity.selectedFolder == -1) {
                holder.checkView.setTag("picked");
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setTag(null);
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.countView.setText(this.activity.folders.get(position - 1).bucket
                    .size() + "张");
            // Folder rows are offset by one because row 0 is the all row; row 3 shows folders
            // entry 2.
            if (this.activity.selectedFolder == position - 1) {
                holder.checkView.setTag("picked");
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setTag(null);
                holder.checkView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(new File(this.activity.folders.get(position - 1).path).getName()
                    + "   ");
            coverPath = this.activity.folders.get(position - 1).bucket.getPath(0);
        }
        
        if(coverPath==null)
            return null;
        /** Load the thumbnail */
        final int reqWidth = 225;
        final int reqHeight = 225;
        final BitmapCallback callback = new DirectoryThumbnailCallback(DirectoryListAdapter.this);
        Bitmap bmp = null;
        // A reused row first drops its previous path from the loader's loading set, so a
        // still-queued load for the image it no longer shows can be skipped.
        if(holder.thumbnail.getTag()!=null)
            BitmapLoader.getInstance().removeLoadingPath((String)holder.thumbnail.getTag());
        BitmapLoader.getInstance().addLoadingPath(coverPath);
        // The all row tags its thumbnail with the path plus "all", because its cover can be the
        // same file as the first folder row's cover and the two tags must differ for
        // findViewWithTag.
        if(getItemViewType(position)==TYPE_ITEM_ALL)
            holder.thumbnail.setTag(coverPath+"all");
        else holder.thumbnail.setTag(coverPath);
        // The view type goes as the trailing argument, and DirectoryThumbnailCallback reads an
        // args[0] of "0" as the all row. A non-null return is drawn at once; on null the
        // placeholder stays until the callback draws the bitmap.
        bmp = BitmapLoader.getInstance().loadBitmap(coverPath,
                reqWidth, reqHeight, callback,getItemViewType(position));
        if(bmp!=null){
            BitmapDrawable drawable = new BitmapDrawable(this.activity.getResources(),bmp);
            holder.thumbnail.setBackgroundDrawable(drawable);
        }else holder.thumbnail.setBackgroundResource(R.drawable.album_ic_product_9);
        return view;
    }

}
