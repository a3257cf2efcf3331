/*
 * Builds the same intent as CropHelper: the input Uri as data, the output Uri under "output", and
 * optional "aspect_x" and "aspect_y". It opens CropHActivity. Call create, then setAspectRatio if
 * needed, then start.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 与源代码CropHelper一样调用封装类。
 * <p/>
 * Use it with following：
 * <pre>
 * CropRequest cropRequest = CropRequest.create(inputUri,outUri);
 * cropRequest.setAspectRatio(1, 2).start(activity);
 * </pre>
 */

public final class CropRequest {

	private Intent intent;

	public static CropRequest create(Uri inputUri,Uri outputUri){
		return new CropRequest(inputUri,outputUri);
	}
	
	/**
	 * Returns this for chaining. Calling it again overwrites both extras.
	 */
	public final CropRequest setAspectRatio(int aspectX, int aspectY){
		intent.putExtra("aspect_x",aspectX);
		intent.putExtra("aspect_y",aspectY);
        return this;
	}
	
	public final void start(Activity activity){
		intent.setClass(activity,CropHActivity.class);
		// The request code 6709003 differs from CropHelper's 670900, so callers must match this
		// one in onActivityResult.
		activity.startActivityForResult(intent,6709003);
	}
		
	private CropRequest(Uri uriinput, Uri uriOutput){
		intent = new Intent();
        (intent).setData(uriinput);
        (intent).putExtra("output", uriOutput);
	}
}
