/*
 * Handles clicks on the Sitting screen. The back icon returns to the main screen. Each of the four
 * resolution icons resets all of them, shows itself pressed and sets picHd to 1, 2, 3 or 4. The
 * two quality icons switch highQuality.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.view.View;

import com.garlarel.R;

final class SittingClickListener implements View.OnClickListener {
	private Sitting sitting;
	SittingClickListener(Sitting sitting) {
		this.sitting = sitting;
	}
	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_sitting_back:	sitting.returnToMain();						break;
		// Resolution choices change picHd only in memory; unlike the quality branches, they do not
		// call saveSettings here.
		case R.id.iv_720:			sitting.resetResolutionIcons();
									sitting.image720.setImageResource(R.drawable.m720_down);
									sitting.picHd	= 1;	break;
		case R.id.iv_1080:			sitting.resetResolutionIcons();
									sitting.image1080.setImageResource(R.drawable.m1080_down);
									sitting.picHd	= 2;	break;
		case R.id.iv_1440:			sitting.resetResolutionIcons();
									sitting.image1440.setImageResource(R.drawable.m1440_down);
									sitting.picHd	= 3;	break;
		case R.id.iv_2160:			sitting.resetResolutionIcons();
									sitting.image2160.setImageResource(R.drawable.m2160_down);
									sitting.picHd	= 4;	break;
		case R.id.iv_high_quality:	sitting.lowQualityImage.setImageResource(R.drawable.low_quality);
									sitting.highQualityImage.setImageResource(R.drawable.high_quality_down);
									// Each quality branch sets both icons explicitly, so the pair
									// shows exactly one pressed state. The new value is saved at
									// once.
									sitting.highQuality = true;	 sitting.saveSettings();	 break;
		case R.id.iv_low_qualityed:	sitting.lowQualityImage.setImageResource(R.drawable.low_quality_down);
									sitting.highQualityImage.setImageResource(R.drawable.high_quality);
									sitting.highQuality = false;	 sitting.saveSettings();	 break;
		}
	}
}
