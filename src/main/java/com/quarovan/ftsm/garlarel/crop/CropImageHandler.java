/*
 * Handles the crop screen's messages. 1003 and 1002 show error toasts. 1001 refreshes the crop
 * size labels and queues itself again. 16 shows a toast and queues 17, which finishes the activity
 * and exits the process.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CropImageHandler extends Handler{

	CropImageHandler(CropImageActivity cropImageActivity){
		activity = cropImageActivity;
	}
	
	public void handleMessage(Message message)
	{
      switch(message.what)
      {
      case 1003:
    	  Toast.makeText( activity.getApplicationContext(),"哎呀，小氢还是获取不到您手机的存储卡权限呢",Toast.LENGTH_LONG).show();
    	break;
      case 1002:
    	  Toast.makeText(activity.getApplicationContext(),"内存溢出，尝试其他图片质量或尺寸",Toast.LENGTH_LONG).show();
    	  break;
    	case 1001:
    	    // Non-positive sides are raised to 1 so the division by width below can never divide
    	    // by zero.
    	    Rect cropRect = activity.cropBounds.getCropRect(1.0F);
    	    int width = cropRect.width();
    	    int height = cropRect.height();
    	    if (width <= 0)
    	      width = 1;
    	    if (height <= 0)
    	      height = 1;
    	    activity.tvCropWidth.setText("裁剪图片宽度："+width+" 高度："+height);
    	    // Scales the crop height to mainImgShowWidth while keeping the crop's shape. For
    	    // example, a 400x300 crop at mainImgShowWidth 1080 gives 300*1080/400 = 810.
    	    int scaledHeight = height * activity.mainImgShowWidth / width;
    	    double outWidth = activity.mainImgShowWidth * activity.targetWidth / activity.screenWidth;
    	    double outHeight = scaledHeight * activity.targetHeight / activity.screenHeightRatio;
    	    // mainOrBlur chooses between these scaled sizes and the raw targetWidth and
    	    // targetHeight.
    	    if (activity.mainOrBlur)
    	    	activity.tvCropHeight.setText("  按比例调整后宽度："+(int)outWidth+" 高度："+(int)outHeight);    
    	    else
    	    	activity.tvCropHeight.setText("  按比例调整后宽度："+activity.targetWidth+" 高度："+activity.targetHeight);
    	    // Re-posts 1001 every 280 ms until isDestroyed is set. Removing first keeps only
    	    // one pending message.
    	    if (!activity.isDestroyed)
    	    {
    	      activity.stepHandler.removeMessages(1001);
    	      activity.stepHandler.sendEmptyMessageDelayed(1001, 280L);
    	    }
    	    break;
    	case 17:
    		// finish followed by System.exit ends the whole process, not just this screen.
    		activity.finish();
    		System.exit(0);
    		break;
    	case 16:
    		Toast.makeText(activity.hostActivity,"您可能用了假软件，请从酷安网或应用宝下载正版，程序即将退出",Toast.LENGTH_LONG).show();
    			// 17 is sent 3200 ms later so the long toast is shown before the exit.
    			activity.stepHandler.sendEmptyMessageDelayed(17, 3200);
    			break;
      }
	}
	private CropImageActivity activity;
}
