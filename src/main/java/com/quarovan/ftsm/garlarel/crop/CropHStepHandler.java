package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles messages from CropHActivity. 1001 shows the crop size and the size it is saved at
 * (sent once after the start and by CropHViewListener when the box changes); 1002 and 1003 are
 * the save errors.
 */
final class CropHStepHandler extends Handler{

	CropHStepHandler(CropHActivity cropHActivity){
		activity = cropHActivity;
	}

	public void handleMessage(Message message)
	{
		switch(message.what)
		{
		case 1003:
			Toast.makeText(activity.getApplicationContext(),"哎呀，小氢还是获取不到您手机的存储卡权限呢",Toast.LENGTH_LONG).show();
			break;
		case 1002:
			Toast.makeText(activity.getApplicationContext(),"内存溢出，尝试其他图片质量或尺寸",Toast.LENGTH_LONG).show();
			break;
		case 1001:
			Rect cropRect = activity.cropBounds.getCropRect(1.0F);
			// A box with no width or height counts as 1 pixel, so the division below never divides
			// by zero.
			int width = cropRect.width() <= 0 ? 1 : cropRect.width();
			int height = cropRect.height() <= 0 ? 1 : cropRect.height();
			activity.tvCropWidth.setText("裁剪图片宽度："+width+" 高度："+height);
			// Integer division, e.g. a 300x200 box at targetWidth 1080 gives 200 * 1080 / 300 =
			// 720.
			activity.tvCropHeight.setText("  按比例调整后宽度："+activity.targetWidth+" 高度："+height * activity.targetWidth / width);
			break;
		}
	}
	private CropHActivity activity;
}
