package com.quarovan.ftsm.garlarel.crop;

/**
 * What BaseActivity calls on a running progress task as the screen starts, stops and is
 * destroyed.
 */
abstract class CropProgressCallback {

	public abstract void showDialog();

	public abstract void hideDialog();

	/**
	 * Called from onDestroy, after super.onDestroy has run.
	 */
	public abstract void complete();
}
