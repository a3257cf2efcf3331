/*
 * Loads thumbnails asynchronously through one shared instance. loadBitmap looks up a path-and-size
 * key in an LRU cache sized to a quarter of the heap. On a miss it queues a ThumbnailLoader on a
 * thread pool and hands it an ImageLoadHandler, which passes a message's bitmap to the caller's
 * callback. cancelPendingLoads drops queued work and clears the loading-path list. release
 * discards the cache and the singleton, so the next getInstance builds a fresh loader.
 */
package com.quarovan.ftsm.garlarel.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapLoader {
	private static volatile BitmapLoader instance = null;
	LruCache cache;
	
	ArrayList loadingPaths;
	/**
	 * With an unbounded queue, extra tasks wait in the queue instead of starting threads beyond
	 * the two core ones.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());

	private BitmapLoader() {
		// Cache capacity in kilobytes, to match BitmapCache.sizeOf; e.g. a 256 MB heap gives
		// 262144 KB / 4 = 65536 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L / 4L);// 最大可用内存的四分之一（KB）
		this.cache = new BitmapCache(this,cacheSize);
		this.loadingPaths = new ArrayList();
	}

	/**
	 * Returns the larger of the truncated width and height ratios, but at least 1, and 1 when
	 * options is null; e.g. a 4000x3000 source for a 200x200 request gives ratios 20 and 15, so
	 * 20.
	 */
	static int calculateInSampleSize(BitmapLoader loader, BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (options != null) {
			int widthRatio = (int) ((float) options.outWidth / reqWidth);
			int heightRatio = (int) ((float) options.outHeight / reqHeight);
			if (widthRatio <= heightRatio) {
				widthRatio = heightRatio;
			}
			if (widthRatio > 0) {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	/*
	 * bitmap,原始位图 edgeLength,输出图片边长
	 */
	public static Bitmap cropCenterSquare(Bitmap bitmap, int edgeLength) {
		// A null bitmap or a non-positive edge yields null.
		if (bitmap == null || edgeLength <= 0)
			return null;

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// Offsets that centre the square; e.g. 300x200 with edge 200 gives (50, 0). When both are
		// 0 the input is returned untouched.
		int xTopLeft = (widthOrg - edgeLength) / 2;
		int yTopLeft = (heightOrg - edgeLength) / 2;

		if (xTopLeft != 0 || yTopLeft != 0) {
			try {
				result = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
			} catch (OutOfMemoryError e) {
				// If the crop cannot be allocated, the uncropped input is returned and is not
				// recycled.
				return bitmap;
			}
			try {
				// Once a crop succeeds the input is recycled, so callers must not draw the bitmap
				// they passed in.
				bitmap.recycle();
			} catch (OutOfMemoryError e) {
				// the cropped bitmap is returned anyway
			}
		}

		return result;
	}

	public static BitmapLoader getInstance() {
		if (instance == null) {
			synchronized (BitmapLoader.class) {
				if (instance == null)
					instance = new BitmapLoader();
			}
		}
		return instance;
	}

	public final Bitmap loadBitmap(String path, int width,
			int height, BitmapCallback callback,
			Object... args) {
		// The key joins path and requested size, e.g. "/a.jpg_200_200", so each size of one image
		// is cached separately; on a miss the load is queued and null is returned at once.
		Bitmap bitmap = (Bitmap) this.cache.get(path + "_" + width
				+ "_" + height);
		if (bitmap == null) {
			ImageLoadHandler handler = new ImageLoadHandler(this,
					callback, path, args);
			this.executor.execute(new ThumbnailLoader(this, path,
					width, height, handler));
		}
		return bitmap;
	}

	public final void clearCache() {
		this.cache.evictAll();
		// After evicting everything the limit stays at 1 KB, so later puts are trimmed to that
		// size until a new loader is built.
		this.cache.resize(1);
	}

	public final void addLoadingPath(String path) {
		this.loadingPaths.add(path);
	}

	public final void release() {
		cache.evictAll();
		cache = null;
		// The cache is null afterwards, so this object must not be used again; getInstance will
		// create a new one.
		instance = null;
	}

	public final void removeLoadingPath(String path) {
		this.loadingPaths.remove(path);
	}

	public final void cancelPendingLoads() {
		this.loadingPaths.clear();
		// Removes every task still queued; tasks already running go on. The queue's iterator is
		// weakly consistent, so removing through the executor while iterating does not throw.
		Iterator iterator = this.executor.getQueue().iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Runnable runnable = (Runnable) iterator.next();
			this.executor.remove(runnable);
		}
	}
}
