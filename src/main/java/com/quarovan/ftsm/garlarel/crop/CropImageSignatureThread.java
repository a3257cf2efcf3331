package com.quarovan.ftsm.garlarel.crop;

import android.content.Context;

import com.quarovan.ftsm.garlarel.util.SystemUtils;

final class CropImageSignatureThread extends Thread {

	CropImageSignatureThread(CropImageActivity ac){
		activity = ac;
	}
	
    public void run(){
    	// Runs off the UI thread and only sends message 16 to stepHandler on a mismatch. The
    	// expected hash must match the signing key.
    	if(!SystemUtils.getAppSignatureHash((Context) activity.hostActivity).equals("72a09caf44205b41cdcafd69b75967d2"))
			activity.stepHandler.sendEmptyMessage(16);
    	
        // This thread was built without a Runnable, so super.run() does nothing.
        super.run();
    }

    private CropImageActivity activity;
}
