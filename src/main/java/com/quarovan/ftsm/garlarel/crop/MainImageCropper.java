package com.quarovan.ftsm.garlarel.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts CropImageActivity on the picked image, like CropHelper does for CropHActivity.
 * The result comes back with request code 67090.
 */
public final class MainImageCropper {

	private Intent intent;

	public static MainImageCropper createCrop(Uri inputUri,Uri outputUri){
		return new MainImageCropper(inputUri,outputUri);
	}

	public final MainImageCropper aspectRatio(int aspectX, int aspectY){
		intent.putExtra("aspect_x",aspectX);
		intent.putExtra("aspect_y",aspectY);
		return this;
	}

	public final void start(Activity activity){
		intent.setClass(activity,CropImageActivity.class);
		// Differs from ImageCropper's 6709, so the caller can tell which crop returned although
		// both open CropImageActivity.
		activity.startActivityForResult(intent,67090);
	}

	private MainImageCropper(Uri uriinput, Uri uriOutput){
		intent = new Intent();
		intent.setData(uriinput);
		intent.putExtra("output", uriOutput);
	}
}
