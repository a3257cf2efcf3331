/*
 * Shows the about screen: on Android 4.4 (KitKat) and later it draws under translucent system bars
 * and pads the top with a spacer the height of the status bar. onCreate wires the back image and
 * the donate label to listener classes that receive this activity, and starts an
 * IntegrityCheckThread. showPopup builds a donation popup with its own two button listeners.
 * onResume closes any popup still open through dismissPopup.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlarel.R;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

public class About extends Activity {

	private TextView statusBarSpacer;

	private PopupWindow popupWindow;
	private TextView popupText;
	private ImageView backImage;

	private TextView donateText;

	Activity activity;

	/**
	 * Built when the activity instance is created, before onCreate runs, and given this activity;
	 * how it handles messages lies in FakeSoftwareHandler.
	 */
	Handler handler = new FakeSoftwareHandler(this);

	private Button copyCodeButton;
	private Button dismissPopupButton;

	/**
	 * Does nothing until showPopup has created a popup; each showPopup call replaces the field, so
	 * only the most recent popup is dismissed.
	 */
	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	protected final void showPopup() {
		// Inflated with a null parent, so the popup is sized only by the WRAP_CONTENT values
		// below; the final true makes the popup focusable.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_d, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(view);
		popupText = (TextView) view.findViewById(R.id.tv_1);
		// The text asks users who like the app to donate by scanning the QR code below, to support
		// further development.
		popupText
				.setText("如果您喜欢本应用，可以扫描以下的二维码捐赠，以支持本软件的持续开发");
		copyCodeButton = (Button) view.findViewById(R.id.btn_2);
		copyCodeButton.setOnClickListener(new CopyCodeListener(About.this));
		dismissPopupButton = (Button) view.findViewById(R.id.btn_3);
		dismissPopupButton.setOnClickListener(new AboutPopupDismissListener(About.this));

		View anchorView = LayoutInflater.from(this).inflate(
				R.layout.about, null);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags are added before super.onCreate and setContentView so that the first layout
		// already extends under the status and navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}  
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.about);

		backImage = (ImageView) findViewById(R.id.iv_about_back);
		backImage.setOnClickListener(new AboutCloseListener(About.this));
		statusBarSpacer = (TextView) findViewById(R.id.v_high_about);

		// Reserve room for the translucent status bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			statusBarSpacer.setHeight(SystemUtils.getStatusBarHeight(this));   
			statusBarSpacer.setVisibility(View.VISIBLE);  
		} else {
			// Below KitKat the status bar is not translucent, so the spacer collapses and takes no
			// room.
			statusBarSpacer.setHeight(0);   
			statusBarSpacer.setVisibility(View.GONE);  
		}

		donateText = (TextView) findViewById(R.id.tv_donate);
		donateText.setOnClickListener(new AboutActionListener(About.this));

		activity = this;
		
		// A new thread starts on every onCreate, including each recreation of the activity.
		new IntegrityCheckThread(About.this).start();
	}
	
	@Override
	protected void onResume() {
		// Closes a popup left open when the user returns to this screen.
		dismissPopup();
		super.onResume();
	}
}
