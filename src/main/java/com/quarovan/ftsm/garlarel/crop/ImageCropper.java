package com.quarovan.ftsm.garlarel.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts CropImageActivity on the picked image, like CropHelper does for CropHActivity.
 * The result comes back with request code 6709.
 */
public final class ImageCropper {

	private Intent intent;

	public static ImageCropper createCrop(Uri inputUri,Uri outputUri){
		return new ImageCropper(inputUri,outputUri);
	}

	/**
	 * Stored as aspect_x and aspect_y; without this call the crop starts with neither extra.
	 */
	public final ImageCropper aspectRatio(int aspectX, int aspectY){
		intent.putExtra("aspect_x",aspectX);
		intent.putExtra("aspect_y",aspectY);
		return this;
	}

	public final void start(Activity activity){
		intent.setClass(activity,CropImageActivity.class);
		// The caller's onActivityResult must match 6709; MainImageCropper opens the same screen
		// with 67090.
		activity.startActivityForResult(intent,6709);
	}

	private ImageCropper(Uri uriinput, Uri uriOutput){
		intent = new Intent();
		intent.setData(uriinput);
		// output carries the Uri for the result; the input Uri goes in the Intent's data.
		intent.putExtra("output", uriOutput);
	}
}
