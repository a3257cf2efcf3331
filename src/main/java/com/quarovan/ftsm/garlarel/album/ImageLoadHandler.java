/*
 * Handler that forwards the bitmap in a message, together with the stored image path and extra
 * arguments, to a BitmapCallback on the handler's thread.
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler{
	private final BitmapCallback callback;
	private final Object[] callbackArgs;
	private final String imagePath;
	
	ImageLoadHandler(BitmapLoader loader,BitmapCallback bitmapCallback, String imagePath, Object[] callbackArgs){
		this.callback = bitmapCallback;
		this.imagePath = imagePath;
		this.callbackArgs = callbackArgs;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// message.obj must be a Bitmap or null, or the cast throws.
		this.callback.onBitmapLoaded((Bitmap)message.obj, this.imagePath, this.callbackArgs);
	}
}
