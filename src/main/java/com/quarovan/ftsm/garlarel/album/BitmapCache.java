/*
 * LRU cache of decoded bitmaps, measured in kilobytes per entry, so the capacity given must also
 * be in kilobytes.
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapCache extends LruCache {
	
	BitmapCache(BitmapLoader loader, int maxSize){
		super(maxSize);
	}
	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;	// kb 用于缓存大小的计算
	}
}
