/*
 * Holds a grid cell's thumbnail, its selection mask and the item position it is bound to.
 */
package com.quarovan.ftsm.garlarel.album;

import android.view.View;
import android.widget.ImageView;

final class GridViewHolder {
    public ImageView thumbnail;
    public View maskView;
    public int position;
}
