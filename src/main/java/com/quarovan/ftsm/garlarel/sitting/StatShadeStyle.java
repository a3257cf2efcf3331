/*
 * An activity for choosing one of eleven shade styles. onCreate reads the saved number from the
 * "info" preferences, with 1 as the default. It binds all eleven option views to one shared
 * StatShadeStyleChooseListener, highlights the saved option and sizes a top spacer to the status
 * bar height. The chooser updates picStyle and the highlight, and saveStyle writes picStyle back
 * under "picStatShadeStyle". Saving runs both from the back button, through
 * StatShadeStyleSaveListener, and from onDestroy.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.app.Activity;
import android.content.Context;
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

public class StatShadeStyle extends Activity{

	/**
	 * A spacer at the top of the layout. On KitKat and later it is given the status bar height, so
	 * the content starts below the translucent status bar.
	 */
	private TextView highStyleView;
	
	private ImageView backButton;
	/**
	 * These fields are package-private so StatShadeStyleChooseListener can set their backgrounds
	 * directly. View n corresponds to style number n.
	 */
	ImageView chooseView01,
				chooseView02,
				chooseView03,
				chooseView04,
				chooseView05,
				chooseView06,
				chooseView07,
				chooseView08,
				chooseView09,
				chooseView10,
				chooseView11;
	

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * The current choice, from 1 to 11. onCreate reads it, the chooser changes it and saveStyle
	 * writes it.
	 */
	int picStyle;
	
	
	/**
	 * If external storage is not mounted, this shows a toast and returns without writing anything.
	 */
	public final void saveStyle(){
        
		String sdStatus = Environment.getExternalStorageState(); 
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
			return;
        }else{
        	// prefs is assigned in onCreate, so this path depends on onCreate having run first.
        	prefsEditor = prefs.edit();
	        prefsEditor.putInt("picStatShadeStyle", picStyle);
	    	// commit writes synchronously, so the value is stored before the caller goes on to
	    	// finish or destroy the activity.
	    	prefsEditor.commit();
        }
        
        return;
	}
	
	/**
	 * Removes the highlight from all eleven options. The chooser calls this before marking a new
	 * option.
	 */
	protected final void clearChooseBackgrounds(){
		chooseView01.setBackgroundDrawable(null);
		chooseView02.setBackgroundDrawable(null);
		chooseView03.setBackgroundDrawable(null);
		chooseView04.setBackgroundDrawable(null);
		chooseView05.setBackgroundDrawable(null);
		chooseView06.setBackgroundDrawable(null);
		chooseView07.setBackgroundDrawable(null);
		chooseView08.setBackgroundDrawable(null);
		chooseView09.setBackgroundDrawable(null);
		chooseView10.setBackgroundDrawable(null);
		chooseView11.setBackgroundDrawable(null);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are added before super.onCreate and setContentView, so the window
		// already has them when the layout is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stat_shade_style);
		prefs = getSharedPreferences("info", Context.MODE_APPEND); 
		// On a first run the key is absent, so the value falls back to 1 and option 01 is
		// highlighted.
		picStyle = prefs.getInt("picStatShadeStyle", 1);
		
			backButton = (ImageView) findViewById(R.id.iv_style_back);
			
			chooseView01 = (ImageView) findViewById(R.id.iv_choose_01);
			chooseView02 = (ImageView) findViewById(R.id.iv_choose_02);
			chooseView03 = (ImageView) findViewById(R.id.iv_choose_03);
			chooseView04 = (ImageView) findViewById(R.id.iv_choose_04);
			chooseView05 = (ImageView) findViewById(R.id.iv_choose_05);
			chooseView06 = (ImageView) findViewById(R.id.iv_choose_06);
			chooseView07 = (ImageView) findViewById(R.id.iv_choose_07);
			chooseView08 = (ImageView) findViewById(R.id.iv_choose_08);
			chooseView09 = (ImageView) findViewById(R.id.iv_choose_09);
			chooseView10 = (ImageView) findViewById(R.id.iv_choose_10);
			chooseView11 = (ImageView) findViewById(R.id.iv_choose_11);
			
			
			// One listener instance serves all eleven options and tells them apart by view ID.
			chooseView01.setOnClickListener(clickListener);
			chooseView02.setOnClickListener(clickListener);
			chooseView03.setOnClickListener(clickListener);
			chooseView04.setOnClickListener(clickListener);
			chooseView05.setOnClickListener(clickListener);
			chooseView06.setOnClickListener(clickListener);
			chooseView07.setOnClickListener(clickListener);
			chooseView08.setOnClickListener(clickListener);
			chooseView09.setOnClickListener(clickListener);
			chooseView10.setOnClickListener(clickListener);
			chooseView11.setOnClickListener(clickListener);

			// The back button saves and finishes. onDestroy then saves a second time with the same
			// value.
			backButton.setOnClickListener(new StatShadeStyleSaveListener(this));

			
			// A stored value outside 1 to 11 matches no case, so no option is highlighted.
			// picStyle keeps that value until a choice is made.
			switch(picStyle){
			case 1:
				chooseView01.setBackgroundResource(R.drawable.choose_done);
				break;
			case 2:
				chooseView02.setBackgroundResource(R.drawable.choose_done);
				break;
			case 3:
				chooseView03.setBackgroundResource(R.drawable.choose_done);
				break;
			case 4:
				chooseView04.setBackgroundResource(R.drawable.choose_done);
				break;
			case 5:
				chooseView05.setBackgroundResource(R.drawable.choose_done);
				break;
			case 6:
				chooseView06.setBackgroundResource(R.drawable.choose_done);
				break;
			case 7:
				chooseView07.setBackgroundResource(R.drawable.choose_done);
				break;
			case 8:
				chooseView08.setBackgroundResource(R.drawable.choose_done);
				break;
			case 9:
				chooseView09.setBackgroundResource(R.drawable.choose_done);
				break;
			case 10:
				chooseView10.setBackgroundResource(R.drawable.choose_done);
				break;
			case 11:
				chooseView11.setBackgroundResource(R.drawable.choose_done);
				break;
			}

		highStyleView = (TextView) findViewById(R.id.v_high_style);
		// Below KitKat the translucent flags are not set, so the spacer is collapsed to zero
		// height and hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			highStyleView.setHeight(SystemUtils.getStatusBarHeight(this));
			highStyleView.setVisibility(View.VISIBLE);
		}else{
			highStyleView.setHeight(0);
			highStyleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Field initialisers run when the activity object is constructed, before onCreate. So
	 * clickListener is already non-null when the option views are bound to it.
	 */
	private View.OnClickListener clickListener = new StatShadeStyleChooseListener(this);

	@Override
	protected void onDestroy() {
		// Saving here also keeps the choice when the screen closes some other way than the back
		// button, for example through the system back key.
		saveStyle();
		super.onDestroy();
	}
}
