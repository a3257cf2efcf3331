/*
 * Background job that makes one bitmap for a path and posts it, possibly null, to callbackHandler.
 * With a zero dimension it decodes the full file. Otherwise it tries a square .temp file cached on
 * disk, or else decodes a subsampled copy, crops it square and, if it was heavily subsampled,
 * saves it as that disk file. Results also go into the loader's memory cache under
 * path_width_height. The job reads the loader's loadingPaths set, so an adapter that removes the
 * path before the job runs cancels it.
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.garlarel.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implement the local job of loading thumbnail.
 */
final class ThumbnailLoader implements Runnable {
    private final String path;
    private final int reqWidth;
    private final int reqHeight;
    private final Handler callbackHandler;
    /**
     * Shared loader whose loadingPaths this job reads and whose cache it fills.
     */
    private BitmapLoader loader;

    ThumbnailLoader(BitmapLoader loader, String path, int reqWidth, int reqHeight,
            Handler callbackHandler) {
        this.loader = loader;
        this.path = path;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public final void run() {
        // Returning here posts no message, so no callback runs for a cancelled or cache-less job.
        if(!this.loader.loadingPaths.contains(this.path) || this.loader.cache==null){
            return;}
        Bitmap btm = null;
        // A zero width or height requests the whole image, with no disk file and no square crop.
        if(this.reqHeight==0||this.reqWidth==0){
            try {
                btm = ImageUtils.loadBitmapFromPath(this.path, true);
            } catch (Exception e) {
                // On an exception the memory cache is cleared and the load is tried once more; a
                // second exception is not caught here.
                loader.clearCache();
                btm = ImageUtils.loadBitmapFromPath(this.path, true);
                e.printStackTrace();
            }
        }
        else{
            // The disk file name hashes path and size together, so the same image at 225x225 and
            // at grid size gets separate files.
            String md5 = ImageUtils.md5Hex(this.path+"_"+this.reqWidth+"_"+this.reqHeight);
            File albumDir = new File(ImageUtils.getAlbumSelectPath());
            if(!albumDir.exists())
                albumDir.mkdirs();
            String tempFilePath = ImageUtils.getAlbumSelectPath()+md5+".temp";
            File sourceFile = new File(this.path);
            File tempFile = new File(tempFilePath);
            // The disk copy is used only if it is at least as new as the source, so an edited
            // photo is decoded again.
            if(tempFile.exists() && sourceFile.lastModified()<=tempFile.lastModified())
                btm = ImageUtils.loadBitmapFromPath(tempFilePath, true);
            if(btm!=null){
                if(loader.cache!=null){
                    // Cropping uses the shorter side, so a 300x200 bitmap becomes a 200x200
                    // square.
                    int length = (btm.getWidth()>btm.getHeight())?btm.getHeight():btm.getWidth();
                    btm = BitmapLoader.cropCenterSquare(btm, length);
                }
            }
            else{
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
                // calculateInSampleSize needs those values.
                options.inJustDecodeBounds = true;
                FileInputStream fis = null;
                try {
                    fis =new FileInputStream(this.path);
                    BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                options.inSampleSize = BitmapLoader.calculateInSampleSize(this.loader, options, this.reqWidth, this.reqHeight);
                options.inJustDecodeBounds = false;
                // Decode bitmap with inSampleSize set
                try {
                    // The same descriptor is decoded again. If opening failed above there is none,
                    // and btm stays null.
                    if (fis != null)
                        btm = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                } catch (OutOfMemoryError e) {
                    // Running out of memory yields null instead of crashing, and the callback then
                    // receives null.
                    btm = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(btm!=null){
                    if(loader.cache!=null){
                        int length = (btm.getWidth()>btm.getHeight())?btm.getHeight():btm.getWidth();
                        btm = BitmapLoader.cropCenterSquare(btm, length);
                    }
                }
                // Only images shrunk by a factor of 4 or more are written to disk; smaller sources
                // are simply decoded again next time.
                if(options.inSampleSize>=4&&btm!=null){
                    try {
                        File saveFile = new File(tempFilePath);
                        // An existing file is deleted and recreated so the new PNG replaces it
                        // completely.
                        if(!saveFile.exists())
                            saveFile.createNewFile();
                        else{
                            saveFile.delete();
                            saveFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(saveFile);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the saved square matches the cropped bitmap.
                        btm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if(btm != null)
            if(loader.cache!=null){
            // The memory key is the unhashed form of the disk-file key.
            loader.cache.put(this.path+"_"+this.reqWidth+"_"+this.reqHeight, btm);
        }
        // The result is posted even when it is null.
        final Message message = Message.obtain();
        message.obj = btm;
        this.callbackHandler.sendMessage(message);
    }

}
