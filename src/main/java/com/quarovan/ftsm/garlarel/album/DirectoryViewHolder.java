/*
 * Caches the four child views of one directory row so getView skips repeated lookups.
 */
package com.quarovan.ftsm.garlarel.album;

import android.widget.ImageView;
import android.widget.TextView;

final class DirectoryViewHolder {
    public ImageView thumbnail;
    public TextView nameView;
    public ImageView checkView;
    public TextView countView;
}
