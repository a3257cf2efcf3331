/*
 * Keeps one folder's images as ImageItems in the order they were added; getPath and isSelected
 * index straight into that list, so an index outside 0..size()-1 throws IndexOutOfBoundsException.
 */
package com.quarovan.ftsm.garlarel.album;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hold a image folder which contains all its image names
 */
public final class ImageBucket implements Serializable{
    private ArrayList<ImageItem> images = new ArrayList <ImageItem>();
    public final String getPath(int index){
        return images.get(index).path;
    }
    /**
     * Returns the live list, so changes a caller makes show up in the bucket.
     */
    public final ArrayList<ImageItem> getImages() {
        return this.images;
    }
    public final void addImage(final String path,long dateModified,long imageId){
        ImageItem item = new ImageItem(path,false,dateModified,imageId);
        this.images.add(item);
    }
    public final int size() {
        return this.images.size();
    }
    public final boolean isSelected(int pos){
        return images.get(pos).selected;
    }
}
