/*
 * Lets the user pick one of eleven shade styles, which are stored as an int from 1 to 11 under
 * "picShadeStyle" in the "info" preferences. onCreate reads the stored value, defaulting to 1, and
 * marks the matching option with the choose_done background. All eleven options share one
 * ShadeStyleChooseListener, and the back image gets a ShadeStyleSaveListener; both are given this
 * activity. The shadeStyle field holds the current choice, and saveShadeStyle writes it. onDestroy
 * always calls saveShadeStyle, so whatever value the field holds at that point is persisted if the
 * storage check passes.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.R;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

public class ShadeStyle extends Activity {

	private ImageView backImage;
	private TextView styleStatusSpacer;
	ImageView styleOption1;
	ImageView styleOption2;
	ImageView styleOption3;
	ImageView styleOption4;
	ImageView styleOption5;
	ImageView styleOption6;
	ImageView styleOption7;
	ImageView styleOption8;
	ImageView styleOption9;
	ImageView styleOption10;
	ImageView styleOption11;

	private SharedPreferences prefs;
	/**
	 * A fresh editor is taken from prefs on each save.
	 */
	private SharedPreferences.Editor prefsEditor;

	/**
	 * The value maps to the option of the same number: 1 is styleOption1 and 11 is styleOption11.
	 */
	int shadeStyle;

	/**
	 * A single instance serves every option, so the clicked View passed to onClick is the only way
	 * it can tell the options apart.
	 */
	private View.OnClickListener choiceClickListener = new ShadeStyleChooseListener(ShadeStyle.this);

	/**
	 * Writes only while external storage reports MEDIA_MOUNTED. Otherwise it shows a toast and
	 * leaves the stored value unchanged, so the choice reverts to the old value next time.
	 */
	public final void saveShadeStyle() {

		// The setting is only saved while external storage is mounted
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			prefsEditor = prefs.edit();

			prefsEditor.putInt("picShadeStyle", shadeStyle);

			// commit writes synchronously on the calling thread, which here is the UI thread when
			// this is called from onDestroy.
			prefsEditor.commit();

			return;
		}
		// The toast says the settings were not saved and asks the user to check the SD card.
		Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
	}

	/**
	 * Removes the choose_done mark from all eleven options so that one option can then be marked
	 * alone.
	 */
	protected final void clearBackgrounds() {
		styleOption1.setBackgroundDrawable(null);
		styleOption2.setBackgroundDrawable(null);
		styleOption3.setBackgroundDrawable(null);
		styleOption4.setBackgroundDrawable(null);
		styleOption5.setBackgroundDrawable(null);
		styleOption6.setBackgroundDrawable(null);
		styleOption7.setBackgroundDrawable(null);
		styleOption8.setBackgroundDrawable(null);
		styleOption9.setBackgroundDrawable(null);
		styleOption10.setBackgroundDrawable(null);
		styleOption11.setBackgroundDrawable(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}  
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.shade_style);

		prefs = getSharedPreferences("info", MODE_APPEND);

		// Defaults to 1 when nothing has been saved, so a first visit marks styleOption1.
		shadeStyle = prefs.getInt("picShadeStyle", 1);

		backImage = (ImageView) findViewById(R.id.iv_style_back);
		styleOption1 = (ImageView) findViewById(R.id.iv_choose_01);
		styleOption2 = (ImageView) findViewById(R.id.iv_choose_02);
		styleOption3 = (ImageView) findViewById(R.id.iv_choose_03);
		styleOption4 = (ImageView) findViewById(R.id.iv_choose_04);
		styleOption5 = (ImageView) findViewById(R.id.iv_choose_05);
		styleOption6 = (ImageView) findViewById(R.id.iv_choose_06);
		styleOption7 = (ImageView) findViewById(R.id.iv_choose_07);
		styleOption8 = (ImageView) findViewById(R.id.iv_choose_08);
		styleOption9 = (ImageView) findViewById(R.id.iv_choose_09);
		styleOption10 = (ImageView) findViewById(R.id.iv_choose_10);
		styleOption11 = (ImageView) findViewById(R.id.iv_choose_11);

		styleOption1.setOnClickListener(choiceClickListener);
		styleOption2.setOnClickListener(choiceClickListener);
		styleOption3.setOnClickListener(choiceClickListener);
		styleOption4.setOnClickListener(choiceClickListener);
		styleOption5.setOnClickListener(choiceClickListener);
		styleOption6.setOnClickListener(choiceClickListener);
		styleOption7.setOnClickListener(choiceClickListener);
		styleOption8.setOnClickListener(choiceClickListener);
		styleOption9.setOnClickListener(choiceClickListener);
		styleOption10.setOnClickListener(choiceClickListener);
		styleOption11.setOnClickListener(choiceClickListener);

		backImage.setOnClickListener(new ShadeStyleSaveListener(ShadeStyle.this));

		// A stored 4 marks styleOption4. A stored value outside 1 to 11, such as 0 or 12, matches
		// no case, so nothing is marked, and the value is written back unchanged on destroy.
		switch (shadeStyle) {
		case 1:
			styleOption1.setBackgroundResource(R.drawable.choose_done);
			break;
		case 2:
			styleOption2.setBackgroundResource(R.drawable.choose_done);
			break;
		case 3:
			styleOption3.setBackgroundResource(R.drawable.choose_done);
			break;
		case 4:
			styleOption4.setBackgroundResource(R.drawable.choose_done);
			break;
		case 5:
			styleOption5.setBackgroundResource(R.drawable.choose_done);
			break;
		case 6:
			styleOption6.setBackgroundResource(R.drawable.choose_done);
			break;
		case 7:
			styleOption7.setBackgroundResource(R.drawable.choose_done);
			break;
		case 8:
			styleOption8.setBackgroundResource(R.drawable.choose_done);
			break;
		case 9:
			styleOption9.setBackgroundResource(R.drawable.choose_done);
			break;
		case 10:
			styleOption10.setBackgroundResource(R.drawable.choose_done);
			break;
		case 11:
			styleOption11.setBackgroundResource(R.drawable.choose_done);
			break;
		}

		styleStatusSpacer = (TextView) findViewById(R.id.v_high_style);

		// Reserve room for the translucent status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			// Matches the spacer to the status bar height so the content starts below the
			// translucent bar drawn over it.
			styleStatusSpacer.setHeight(SystemUtils.getStatusBarHeight(this));   
			styleStatusSpacer.setVisibility(View.VISIBLE);  
		} else {
			styleStatusSpacer.setHeight(0);   
			styleStatusSpacer.setVisibility(View.GONE);  
		}
	}

	@Override
	protected void onDestroy() {
		// The save runs before super.onDestroy on every destroy, including recreation after a
		// configuration change, even when the choice did not change.
		saveShadeStyle();
		super.onDestroy();
	}
}
