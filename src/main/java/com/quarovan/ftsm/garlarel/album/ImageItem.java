/*
 * One picture: its file path, a selection flag, its modification time in seconds and its
 * MediaStore id.
 */
package com.quarovan.ftsm.garlarel.album;

import java.io.Serializable;

public final class ImageItem implements Serializable {
    public String path;
    public boolean selected;
    public long dateModified;
    public long imageId;

    /**
     * LoadImagesTask uses this constructor and then fills each field from the cursor.
     */
    public ImageItem(){		
    }

    public ImageItem(String path,boolean selected,long dateModified,long imageId)
    {
        this.path = path;
        this.selected = false;
        this.dateModified = dateModified;
        this.imageId = imageId;
    }
}
