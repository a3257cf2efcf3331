/*
 * Scans MediaStore for JPEG and PNG images, newest first, rebuilding the activity's allImages list
 * and filing each image under its parent directory through addToFolder. When the scan ends it
 * sends empty message 0 to uiHandler, whose handler binds or refreshes both adapters. A null
 * cursor leaves allImages untouched and sends nothing.
 */
package com.quarovan.ftsm.garlarel.album;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;

final class LoadImagesTask implements Runnable {
    
    private PickOrTakeImageActivity activity;

    LoadImagesTask(PickOrTakeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final Cursor cursor = this.activity.
                getContentResolver().query(
                        mImageUri, null,
                        "mime_type=\"image/jpeg\" or mime_type=\"image/png\"",
                        null, "date_modified desc");
        if (cursor != null) {
            this.activity.allImages.clear();
            while (cursor.moveToNext()){
                ImageItem item = new ImageItem();
                item.path = cursor.getString(cursor
                        .getColumnIndex(Media.DATA));
                try{
                    // DATE_MODIFIED is read as text and parsed, so a missing or non-numeric value
                    // goes to the fallback below.
                    item.dateModified = Long.parseLong(cursor.getString(cursor
                            .getColumnIndex(Media.DATE_MODIFIED)));
                }catch(NumberFormatException e){
                    // The fallback is now, in seconds like MediaStore's DATE_MODIFIED.
                    item.dateModified = System.currentTimeMillis() / 1000;
                }
                try {
                    // An unparsable _ID becomes 0; getColumnIndexOrThrow throws instead if the
                    // column is absent.
                    item.imageId = Long.parseLong(cursor.getString(cursor
                            .getColumnIndexOrThrow(Media._ID)));
                }catch(NumberFormatException e){
                    item.imageId = 0;
                }
                this.activity.allImages.add(item);
                final String path = item.path;
                // The parent directory is the folder key, so /x/DCIM/a.jpg is filed under /x/DCIM.
                String folderPath = new File(path).getParent();
                PickOrTakeImageActivity.addToFolder(this.activity,folderPath,path,item.dateModified,item.imageId);
            }
            cursor.close();
            this.activity.uiHandler.sendEmptyMessage(0);
        }
    }

}
