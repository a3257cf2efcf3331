/*
 * Builds an intent that opens CropHActivity. The input Uri is the intent data, the output Uri goes
 * under "output", and an optional ratio goes under "aspect_x" and "aspect_y". Call create, then
 * setAspectRatio if needed, then start.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 传入参数调用裁剪
 * <p/>
 * Use it with following：
 * <pre>
 * CropHelper cropHelper =CropHelper.create(inputUri,outUri);
 * cropHelper.setAspectRatio(1, 2).start(activity);
 * </pre>
 */

public final class CropHelper {

	private Intent intent;

	public static CropHelper create(Uri inputUri,Uri outputUri){
		return new CropHelper(inputUri,outputUri);
	}
	
	/**
	 * Returns this so calls can be chained. A second call overwrites both extras.
	 */
	public final CropHelper setAspectRatio(int aspectX, int aspectY){
		intent.putExtra("aspect_x",aspectX);
		intent.putExtra("aspect_y",aspectY);
        return this;
	}
	
	public final void start(Activity activity){
		intent.setClass(activity,CropHActivity.class);
		// The result comes back to the caller's onActivityResult with request code 670900.
		activity.startActivityForResult(intent,670900);
	}
		
	private CropHelper(Uri uriinput, Uri uriOutput){
		intent = new Intent();
        (intent).setData(uriinput);
        (intent).putExtra("output", uriOutput);
	}
}
