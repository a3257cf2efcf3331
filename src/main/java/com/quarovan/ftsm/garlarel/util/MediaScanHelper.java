/*
 * Scans a batch of files with the media scanner. scanFiles stores the paths and MIME types and
 * connects. The connection callback requests one scan per path, and the completion callback counts
 * results, then disconnects and clears state after the last one.
 */
package com.quarovan.ftsm.garlarel.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
	private String[] mimeTypes;
	private int scanCount;
	private String[] filePaths;
	private MediaScannerConnection scanner;

	public MediaScanHelper(Context context) {
		this.scanner = null;
		this.scanCount = 0;
		this.scanner = new MediaScannerConnection(context, this);
	}

	public final void scanFiles(String[] paths, String[] mimes) {
		this.filePaths = paths;
		this.mimeTypes = mimes;
		this.scanner.connect();
	}

	@Override
	public final void onMediaScannerConnected() {
		// mimeTypes must be at least as long as filePaths, matched by index.
		for (int i = 0; i < filePaths.length; ++i)
			this.scanner.scanFile(filePaths[i], mimeTypes[i]);
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		scanCount++;
		// disconnect once every requested file has been scanned
		if (scanCount == filePaths.length) {
			scanner.disconnect();
			scanCount = 0;
			filePaths = null;
			mimeTypes = null;
		}
	}
}
