package com.quarovan.ftsm.garlarel.crop;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The Activity both crop screens extend. It tells the registered progress callbacks when the
 * screen starts (show the dialog), stops (hide it) and is destroyed (complete).
 */
public class BaseActivity extends Activity {

	/**
	 * Callbacks are told in the order they were added.
	 */
	private final ArrayList<CropProgressCallback> progressCallbacks = new ArrayList<CropProgressCallback>();

	/**
	 * A callback already in the list is not added twice, so each hears every event once.
	 */
	public void addProgressCallback(CropProgressCallback callback) {
		if (!progressCallbacks.contains(callback))
			progressCallbacks.add(callback);
	}

	public void removeProgressCallback(CropProgressCallback callback) {
		// Removing a callback that is not in the list does nothing.
		progressCallbacks.remove(callback);
	}

	// Each loop walks a copy, because complete() removes its callback from the list.
	@Override
	protected void onStart() {
		super.onStart();
		for (CropProgressCallback callback : new ArrayList<CropProgressCallback>(progressCallbacks))
			callback.showDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (CropProgressCallback callback : new ArrayList<CropProgressCallback>(progressCallbacks))
			callback.hideDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (CropProgressCallback callback : new ArrayList<CropProgressCallback>(progressCallbacks))
			callback.complete();
	}
}
