/*
 * Lets the user pick and crop a picture, lay a color-tinted shade overlay on it, and save it,
 * share it or set it as the wallpaper. onCreate reads sizes, quality and color from the "info"
 * preferences, picks the output resolution, wires the views to one shared click listener and tints
 * the bundled shade image. A picked image goes through a crop step in onActivityResult, which
 * loads the cropped result, shows it and samples twelve swatch colors from it. composeBitmap
 * merges the main image and the shade at the target resolution and runs before each save, share or
 * wallpaper action. bitmapReady records whether any edit is still uncomposed, and the back key
 * uses it to choose between a confirm dialog and finishing.
 */
package com.garlarel.style;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.ImageUtils;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.quarovan.ftsm.garlarel.crop.CropHelper;
import com.quarovan.ftsm.garlarel.crop.CropResultParser;
import com.quarovan.ftsm.garlarel.util.MediaScanHelper;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

import java.io.File;
import java.io.IOException;

public class HstyleFive extends Activity {

	/**
	 * The twelve mainColorView swatches match sampleColor1 to sampleColor12 by number and are
	 * filled after each crop.
	 */
	private ImageView shadeView, mainView, chooseMainView, saveView,
			chooseColorView, leftView, wallpaperView, shareView, colorsView,
			mainColorView1, mainColorView2, mainColorView3, mainColorView4,
			mainColorView5, mainColorView6, mainColorView7, mainColorView8,
			mainColorView9, mainColorView10, mainColorView11, mainColorView12;
	HorizontalScrollView mainColorScroll;
	int sampleColor1, sampleColor2, sampleColor3, sampleColor4, sampleColor5,
			sampleColor6, sampleColor7, sampleColor8, sampleColor9,
			sampleColor10, sampleColor11, sampleColor12;
	private TextView virView;
	LinearLayout controlLayout;
	Activity activity;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private WindowManager windowManager;
	/**
	 * targetWidth and targetHeight are the output size chosen from picHdLevel in onCreate.
	 * fullHeight is the screen width stretched to 16:9.
	 */
	private int shadeHeight, mainHeight, picHdLevel, targetWidth,
			targetHeight, fullHeight;
	int screenWidth;

	/**
	 * savedDoubleWall keeps the isDoubleWall value read in onCreate, so saveSettings can write it
	 * back after chooseImage has stored false.
	 */
	private Boolean isHighQuality, isVirtual, savedDoubleWall,
			isDoubleWall;

	private Bitmap shadeBitmap;
	/**
	 * bitmapReady is false after the shade is recolored or a new image is loaded, and true once
	 * composeBitmap has run.
	 */
	Boolean bitmapReady, isControlsVisible, isFirstRun;
	long lastTime;

	Bitmap mainBitmap, composedBitmap, wallpaperBitmap;
	// Handler, color picker
	ColorPicker colorPicker;
	private Button colorSureButton, colorCancelButton, colorPickButton;
	EditText colorHexEdit;
	private Button backSureButton, backCancelButton, colorPikSureButton,
			colorPikCancelButton;
	int lastColor, imageColor;
	PopupWindow waitingPopup, colorPopup, backDialogPopup, colorPikPopup;
	Handler handler;
	// SavedPath
	String savedPath;

	/**
	 * One listener instance serves every button and swatch in the activity and its popups, so it
	 * has to tell them apart by the view it receives.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);

	public HstyleFive() {
		handler = new HstyleFiveHandler(this);

	}

	// Ask the system to rescan the external storage
	final void refreshMediaStore() {
		// Broadcasting ACTION_MEDIA_MOUNTED with the root of external storage asks media listeners
		// to treat the whole volume as freshly mounted.
		Intent it = new Intent();
		it.setAction(Intent.ACTION_MEDIA_MOUNTED);
		it.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
		sendBroadcast(it);
	}

	// Let the media scanner pick up a saved png
	final void scanImageFile(String path) {
		// The MIME type comes from the "png" extension, so this suits only files written as PNG.
		new MediaScanHelper(this).scanFiles(new String[] { path },
				new String[] { MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension("png") });
	}

	/**
	 * Opens this app's system details screen and returns true. If building or starting the intent
	 * throws anything, the error is swallowed and false is returned.
	 */
	final boolean startAppSettings(int requestCode) {
		try {
			Intent it = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + activity.getPackageName()));
			it.addCategory(Intent.CATEGORY_DEFAULT);

			activity.startActivityForResult(it, requestCode);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	// Show or hide the controls and switch fullscreen accordingly
	final void toggleControls() {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Hiding the controls sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS. Showing them clears
		// both, including the NO_LIMITS flag that onCreate added.
		if (isControlsVisible) {
			isControlsVisible = false;
			controlLayout.setVisibility(View.GONE);
			attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attributes);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			isControlsVisible = true;
			controlLayout.setVisibility(View.VISIBLE);
			attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attributes);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	final void composeBitmap() {
		Bitmap.Config config;
		// ARGB_8888 keeps full color and alpha. RGB_565 uses half the memory per pixel but has no
		// alpha channel.
		if (isHighQuality) {
			config = Bitmap.Config.ARGB_8888;
		} else {
			config = Bitmap.Config.RGB_565;
		}
		// Compose to composedBitmap
		composedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, config);
		// Overlay mainBitmap
		composedBitmap = ImageUtils.overlayAtPosition(composedBitmap,
				mainBitmap, 0, 0, false, isHighQuality);
		// Overlay shadeBitmap
		Bitmap scaledBitmap = ImageUtils.scaleBitmap(shadeBitmap, targetWidth,
				targetHeight);
		// The shade is scaled to the full output size first, so both layers start at 0,0 and cover
		// the same area. For example, picHD 2 gives a 1080x1920 result.
		composedBitmap = ImageUtils.overlayAtPosition(composedBitmap,
				scaledBitmap, 0, 0, true, isHighQuality);

		// Marks the current edits as composed, so a later back press finishes without showing the
		// confirm dialog.
		bitmapReady = true;

	}

	// Compose the image and set it as the system wallpaper
	final void setAsWallpaper() {
		// Always recomposes first, so any color or image change is included before scaling.
		composeBitmap();
		// The wallpaper is sized to the screen width at 16:9. A 720 px wide screen gives 720x1280,
		// whatever the output size chosen in settings.
		wallpaperBitmap = ImageUtils.scaleBitmap(composedBitmap, screenWidth,
				screenWidth * 16 / 9);
		WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
		try {
			wallpaperManager.setBitmap(wallpaperBitmap);
		} catch (IOException e) {
			// A failed set is only logged, and the user gets no feedback.
			e.printStackTrace();
		}
	}

	public final void saveSettings() {
		// Preferences are written only while external storage is mounted. Otherwise nothing is
		// persisted.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			prefsEditor = prefs.edit();
			prefsEditor.putInt("mainHight", mainHeight);
			prefsEditor.putInt("shadeHight", shadeHeight);
			prefsEditor.putInt("hImageColor", imageColor);
			prefsEditor.putBoolean("isFirstPem", isFirstRun);
			// Restores the double-wall flag read at startup, which undoes the false that
			// chooseImage stored.
			isDoubleWall = savedDoubleWall;
			prefsEditor.putBoolean("isDoubleWall", isDoubleWall);
			prefsEditor.commit();

		}

	}

	// Apply the current shade color
	public final void applyShadeColor() {
		// Generate a bitmap for the tinted shade
		Bitmap baseBitmap = Bitmap.createBitmap(shadeBitmap.getWidth(),
				shadeBitmap.getHeight(), Bitmap.Config.ARGB_4444);

		// Configuring the canvas for overlay
		Canvas canvas = new Canvas(baseBitmap);
		// Drawing the alpha-only mask with this paint fills every covered pixel with imageColor
		// and keeps the shade's own transparency. Because only alpha is read, tinting an already
		// tinted shade again gives the same shape in the new color.
		Paint p = new Paint();
		p.setColor(imageColor);

		// Apply the color filter
		canvas.drawBitmap(shadeBitmap.extractAlpha(), 0, 0, p);

		// The tinted copy replaces the source, so later calls start from it.
		shadeBitmap = baseBitmap;
		shadeView.setImageBitmap(shadeBitmap);
		// Changes are not composed yet
		bitmapReady = false;
	}

	// Show hex color input dialog
	protected final void showColorPikPopup() {
		// Builds a focusable popup with the hex entry field. Its confirm and cancel buttons go to
		// the shared click listener.
		View dialog = LayoutInflater.from(this).inflate(
				R.layout.popup_color_pik, null);
		colorPikPopup = new PopupWindow(dialog, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		colorPikPopup.setContentView(dialog);

		colorPikSureButton = (Button) dialog
				.findViewById(R.id.btn_color_sure_pik);
		colorPikCancelButton = (Button) dialog
				.findViewById(R.id.btn_color_cancel_pik);

		colorHexEdit = (EditText) dialog.findViewById(R.id.et_color);
		colorPikSureButton.setOnClickListener(clickListener);
		colorPikCancelButton.setOnClickListener(clickListener);
		// A new, unattached inflation of h_style_2 is passed only as the anchor for
		// showAtLocation. The same pattern is used in each popup method.
		View parent = LayoutInflater.from(this).inflate(R.layout.h_style_2,
				null);
		colorPikPopup.setBackgroundDrawable(null);
		colorPikPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	// Show color picker dialog
	protected final void showColorPopup() {
		View dialog = LayoutInflater.from(this).inflate(R.layout.popup_color,
				null);
		colorPopup = new PopupWindow(dialog, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		colorPopup.setContentView(dialog);

		colorPicker = (ColorPicker) dialog.findViewById(R.id.picker);
		SaturationBar saturationBar = (SaturationBar) dialog
				.findViewById(R.id.saturationbar);
		ValueBar valueBar = (ValueBar) dialog.findViewById(R.id.valuebar);
		colorSureButton = (Button) dialog.findViewById(R.id.btn_color_sure);
		colorCancelButton = (Button) dialog.findViewById(R.id.btn_color_cancel);
		colorPickButton = (Button) dialog.findViewById(R.id.btn_color_pik);
		colorSureButton.setOnClickListener(clickListener);
		colorCancelButton.setOnClickListener(clickListener);
		colorPickButton.setOnClickListener(clickListener);
		// Linking the saturation and value bars makes them adjust the color picked on the wheel.
		colorPicker.addSaturationBar(saturationBar);
		colorPicker.addValueBar(valueBar);
		colorPicker.setColor(imageColor);
		// The old center color and lastColor both hold the color in effect when the dialog opened,
		// before any change arrives through ColorSelectListener.
		colorPicker.setOldCenterColor(imageColor);
		lastColor = imageColor;
		// To get the color
		colorPicker.setOnColorChangedListener(new ColorSelectListener(this));
		View parent = LayoutInflater.from(this).inflate(R.layout.h_style_2,
				null);
		colorPopup.setBackgroundDrawable(null);
		colorPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	// Save the composed image
	public final void saveImage() {
		// Each save recomposes and writes to a fresh path from ImageUtils. That path is kept in
		// savedPath.
		composeBitmap();
		savedPath = ImageUtils.getNewImagePath();
		SystemUtils.saveBitmap(composedBitmap, savedPath);
	}

	// Share image
	public final void shareImage() {
		composeBitmap();
		String path = ImageUtils.getSharePath();
		// The image is first written to the share path, and the stream extra then points to that
		// file by a file Uri.
		SystemUtils.saveBitmap(composedBitmap, path);

		File imageFile = new File(path);
		Uri uri = Uri.fromFile(imageFile);
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_STREAM, uri);
		it.setType("image/*");
		it.putExtra(Intent.EXTRA_SUBJECT, "Share");
		it.putExtra(Intent.EXTRA_TEXT, "Share successful");
		// FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(Intent.createChooser(it, "分享图片"));
	}

	// Show waiting dialog
	protected final void showWaitingPopup() {
		View dialog = LayoutInflater.from(this).inflate(R.layout.pic_waiting,
				null);
		// MATCH_PARENT in both directions makes the waiting view cover the whole window.
		waitingPopup = new PopupWindow(dialog, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		waitingPopup.setContentView(dialog);
		View parent = LayoutInflater.from(this).inflate(R.layout.h_style_2,
				null);
		waitingPopup.setBackgroundDrawable(null);
		waitingPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Shows the focusable confirm dialog that the back key uses when edits are uncomposed. Its
	 * buttons go to the shared click listener.
	 */
	protected final void showBackDialog() {

		View dialog = LayoutInflater.from(this).inflate(
				R.layout.popup_back_dialog, null);
		backDialogPopup = new PopupWindow(dialog, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		backDialogPopup.setContentView(dialog);
		backSureButton = (Button) dialog.findViewById(R.id.btn_back_sure);
		backCancelButton = (Button) dialog.findViewById(R.id.btn_back_cancel);
		backSureButton.setOnClickListener(clickListener);
		backCancelButton.setOnClickListener(clickListener);
		View parent = LayoutInflater.from(this).inflate(R.layout.h_style_2,
				null);
		backDialogPopup.setBackgroundDrawable(null);
		backDialogPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	public final void chooseImage() {
		// Choosing a new image turns the double-wall flag off and stores that at once, but only
		// while external storage is mounted.
		isDoubleWall = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("isDoubleWall", isDoubleWall);
			prefsEditor.commit();
		}
		Intent pickIntent = new Intent(this, PickOrTakeImageActivity.class);
		// 916200 is the request code that onActivityResult matches to begin cropping.
		startActivityForResult(pickIntent, 916200);

	}

	/**
	 * The first request code gets a picked image and starts cropping into the cache file
	 * "cropped", in the screen's 16:9 shape. The second loads the result from the path given
	 * by ImageUtils, not from the intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored, except for result code 404, which is handled below.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 916200:// Image picked, start cropping
				// The crop always writes to the same cache file, "cropped", so each crop
				// overwrites the last one.
				Uri output = Uri.fromFile(new File(getCacheDir(), "cropped"));
				CropHelper.create(data.getData(), output)
						.setAspectRatio(screenWidth, fullHeight).start(this);
				break;
			case 670900:
				String path = ImageUtils.getCropHImagePath();
				if (path != null) {
					// mainBitmap is replaced only when ImageUtils returns a non-null path.
					mainBitmap = ImageUtils.loadBitmapFromPath(path,
							isHighQuality);
					int width = mainBitmap.getWidth();
					int height = mainBitmap.getHeight();
					mainView.setImageBitmap(mainBitmap);
					// Sample a 4x3 grid of colors from the image
					if (width <= mainBitmap.getWidth()
							& height <= mainBitmap.getHeight()) {
						// Samples a grid of 4 columns at x = w/5, 2w/5, 3w/5 and 4w/5, and 3 rows
						// at y = h/4, h/2 and 3h/4, taken column by column. A 720x1280 image
						// samples x 144, 288, 432, 576 and y 320, 640, 960, so colors 1 to 3 come
						// from x 144.
						sampleColor1 = mainBitmap.getPixel(width / 5,
								height / 4);

						sampleColor2 = mainBitmap.getPixel(width / 5,
								(height * 2) / 4);
						sampleColor3 = mainBitmap.getPixel(width / 5,
								(height * 3) / 4);
						sampleColor4 = mainBitmap.getPixel((width * 2) / 5,
								height / 4);
						sampleColor5 = mainBitmap.getPixel((width * 2) / 5,
								(height * 2) / 4);
						sampleColor6 = mainBitmap.getPixel((width * 2) / 5,
								(height * 3) / 4);

						sampleColor7 = mainBitmap.getPixel((width * 3) / 5,
								height / 4);
						sampleColor8 = mainBitmap.getPixel((width * 3) / 5,
								(height * 2) / 4);
						sampleColor9 = mainBitmap.getPixel((width * 3) / 5,
								(height * 3) / 4);

						sampleColor10 = mainBitmap.getPixel((width * 4) / 5,
								height / 4);
						sampleColor11 = mainBitmap.getPixel((width * 4) / 5,
								(height * 2) / 4);
						sampleColor12 = mainBitmap.getPixel((width * 4) / 5,
								(height * 3) / 4);

						// Each swatch shows its sampled color as a circle from ImageUtils. Swatch
						// n shows sampleColor n.
						mainColorView1.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor1));
						mainColorView2.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor2));
						mainColorView3.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor3));
						mainColorView4.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor4));
						mainColorView5.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor5));
						mainColorView6.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor6));
						mainColorView7.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor7));
						mainColorView8.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor8));
						mainColorView9.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor9));
						mainColorView10.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor10));
						mainColorView11.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor11));
						mainColorView12.setImageBitmap(ImageUtils
								.createColorCircle(sampleColor12));
					}

					// A newly loaded image is not composed yet, so the back key will show the
					// confirm dialog.
					bitmapReady = false;
				}

				break;

			}
		} else if (resultCode == 404) {
			// A 404 result is treated as a crop failure. Its message is read from the returned
			// data and shown as a toast.
			Toast.makeText(this,
					CropResultParser.getError(data).getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are set before super.onCreate and setContentView, so the layout draws
		// behind the translucent status and navigation bars from the start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h_style_5);
		activity = this;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// fullHeight stretches the screen width to 16:9. A 1080 px width gives 1920.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		fullHeight = screenWidth * 16 / 9;
		
		prefs = this.getSharedPreferences("info", MODE_APPEND);
		// The defaults chain from the screen size: with fullHeight 1920, mainHeight is 640 and
		// shadeHeight is 213.
		mainHeight = prefs.getInt("mainHight", fullHeight / 3);
		shadeHeight = prefs.getInt("shadeHight", mainHeight / 3);
		isHighQuality = prefs.getBoolean("isHighQuality", true);
		isVirtual = prefs.getBoolean("isVir", false);
		imageColor = prefs.getInt("hImageColor", 0xff343434);
		picHdLevel = prefs.getInt("picHD", 1);
		isFirstRun = prefs.getBoolean("isFirstPem", true);
		isControlsVisible = true;

		isDoubleWall = prefs.getBoolean("isDoubleWall", false);
		savedDoubleWall = isDoubleWall;

		// Each level sets a fixed 9:16 output size. A stored level outside 1 to 4 matches no case
		// and leaves both sizes at 0.
		switch (picHdLevel) {
		case 1:// 720*1280
			targetWidth = 720;
			targetHeight = 1280;

			break;
		case 2:// 1080*1920
			targetWidth = 1080;
			targetHeight = 1920;
			break;
		case 3:// 1440*2560
			targetWidth = 1440;
			targetHeight = 2560;
			break;
		case 4:// 2160*3840
			targetWidth = 2160;
			targetHeight = 3840;
			break;
		}

		shadeView = (ImageView) findViewById(R.id.iv_five_shade);

		mainView = (ImageView) findViewById(R.id.iv_five_main);

		controlLayout = (LinearLayout) findViewById(R.id.ll_h_control);
		findViewById(R.id.re_main);
		findViewById(R.id.ll_shade_hight);
		findViewById(R.id.ll_main_hight);

		virView = (TextView) findViewById(R.id.v_h_vir);

		if (isVirtual) {
			// With the virtual-bar option on, the spacer is one thirteenth of fullHeight, for
			// example 1920 / 13 = 147 px. Otherwise it takes no height.
			virView.setHeight(fullHeight/13);
		} else {
			virView.setHeight(0);
		}

		chooseMainView = (ImageView) findViewById(R.id.iv_h_choose_main);
		saveView = (ImageView) findViewById(R.id.btn_h_save);
		chooseColorView = (ImageView) findViewById(R.id.iv_h_choose_color);
		leftView = (ImageView) findViewById(R.id.btn_left);
		wallpaperView = (ImageView) findViewById(R.id.btn_h_wallpaper);
		shareView = (ImageView) findViewById(R.id.btn_h_share);

		colorsView = (ImageView) findViewById(R.id.iv_colors);
		mainColorView1 = (ImageView) findViewById(R.id.iv_m_color1);
		mainColorView2 = (ImageView) findViewById(R.id.iv_m_color2);
		mainColorView3 = (ImageView) findViewById(R.id.iv_m_color3);
		mainColorView4 = (ImageView) findViewById(R.id.iv_m_color4);
		mainColorView5 = (ImageView) findViewById(R.id.iv_m_color5);
		mainColorView6 = (ImageView) findViewById(R.id.iv_m_color6);
		mainColorView7 = (ImageView) findViewById(R.id.iv_m_color7);
		mainColorView8 = (ImageView) findViewById(R.id.iv_m_color8);
		mainColorView9 = (ImageView) findViewById(R.id.iv_m_color9);
		mainColorView10 = (ImageView) findViewById(R.id.iv_m_color10);
		mainColorView11 = (ImageView) findViewById(R.id.iv_m_color11);
		mainColorView12 = (ImageView) findViewById(R.id.iv_m_color12);
		mainColorScroll = (HorizontalScrollView) findViewById(R.id.hsh_m_color);

		colorsView.setOnClickListener(clickListener);
		mainColorView1.setOnClickListener(clickListener);
		mainColorView2.setOnClickListener(clickListener);
		mainColorView3.setOnClickListener(clickListener);
		mainColorView4.setOnClickListener(clickListener);
		mainColorView5.setOnClickListener(clickListener);
		mainColorView6.setOnClickListener(clickListener);
		mainColorView7.setOnClickListener(clickListener);
		mainColorView8.setOnClickListener(clickListener);
		mainColorView9.setOnClickListener(clickListener);
		mainColorView10.setOnClickListener(clickListener);
		mainColorView11.setOnClickListener(clickListener);
		mainColorView12.setOnClickListener(clickListener);

		shadeView.setOnClickListener(clickListener);
		mainView.setOnClickListener(clickListener);
		chooseMainView.setOnClickListener(clickListener);
		saveView.setOnClickListener(clickListener);
		chooseColorView.setOnClickListener(clickListener);
		leftView.setOnClickListener(clickListener);
		wallpaperView.setOnClickListener(clickListener);
		shareView.setOnClickListener(clickListener);

		// The shade is decoded from the packaged resource path through the class loader, not
		// through the resource id system.
		shadeBitmap = BitmapFactory.decodeStream(this.getClass()
				.getResourceAsStream("/res/drawable/style_5_shade.png"));

		applyShadeColor();
		// applyShadeColor sets bitmapReady to false, so this puts it back to true. An untouched
		// screen then exits on back without the confirm dialog.
		bitmapReady = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Settings are saved on every back press, before the dialog is shown or the activity
			// finishes.
			saveSettings();
			if (!bitmapReady) {
				showBackDialog();

			} else {
				HstyleFive.this.finish();

			}

			// The back key counts as handled on both paths, so the default back handling never
			// runs.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
