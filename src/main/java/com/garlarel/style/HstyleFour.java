/*
 * Lets the user build a wallpaper from a picked picture. A blurred or pixelated copy of the
 * picture, or a solid color, fills the background, and a slanted band cut from the sharp picture
 * and edged by shade images lies over it; seek bars set the band heights and the blur. onCreate
 * loads settings from SharedPreferences and, when a band is configured, draws a first preview.
 * pickImage, a crop and onActivityResult then load sourceBitmap, after which buildPreview makes
 * the screen-size band and applyBlur makes the background. buildWallpaper repeats the band at the
 * resolution chosen by picHD for saving and sharing, while applyWallpaper combines the screen-size
 * pieces for WallpaperManager. Heights are kept in screen pixels, and bitmapReady (cleared by
 * applyBlur, buildPreview and setBackgroundColor, set by buildWallpaper) decides whether the back
 * key asks before leaving.
 */
package com.garlarel.style;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.ImageUtils;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.quarovan.ftsm.garlarel.crop.CropRequest;
import com.quarovan.ftsm.garlarel.crop.CropResultParser;
import com.quarovan.ftsm.garlarel.util.MediaScanHelper;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

import java.io.File;
import java.io.IOException;

/**
 * The static methods take the activity as a parameter and either forward to its instance methods
 * or work on its fields directly.
 */
public class HstyleFour extends Activity {
	TextView imageTabText;
	HorizontalScrollView colorScroll;
	TextView paramTabText;
	private ImageView chooseMainView;
	private ImageView chooseColorIcon;
	LinearLayout imageLayout;
	LinearLayout paramLayout;
	ImageView mainHeightIcon;
	TextView topHeightLabel;
	TextView mainHeightLabel;
	TextView groundHeightLabel;
	TextView blurLabel;
	ImageView blurIcon;
	ImageView topHeightIcon;
	private ImageView colorsIcon;
	LinearLayout controlLayout;
	LinearLayout groundHeightLayout;
	LinearLayout mainHeightLayout;
	LinearLayout blurLayout;
	LinearLayout topHeightLayout;
	SeekBar groundHeightBar;
	SeekBar mainHeightBar;
	SeekBar blurBar;
	SeekBar topHeightBar;
	private TextView groundHeightLess;
	private TextView groundHeightPlus;
	TextView groundHeightValue;
	private TextView mainHeightLess;
	private TextView mainHeightPlus;
	TextView mainHeightValue;
	private TextView blurLess;
	private TextView blurPlus;
	TextView blurValue;
	private TextView topHeightLess;
	private TextView topHeightPlus;
	TextView topHeightValue;
	private ImageView colorSwatch1;
	private ImageView colorSwatch2;
	private ImageView colorSwatch3;
	private ImageView colorSwatch4;
	private ImageView colorSwatch5;
	private ImageView colorSwatch6;
	private ImageView colorSwatch7;
	private ImageView colorSwatch8;
	private ImageView colorSwatch9;
	private ImageView colorSwatch10;
	private ImageView colorSwatch11;
	private ImageView colorSwatch12;
	private ImageView rotateIcon;
	private ImageView wallpaperButton;
	private ImageView shareButton;
	private ImageView saveButton;
	ImageView groundHeightIcon;
	private ImageView leftButton;
	private Button backSureButton;
	private Button backCancelButton;
	private Button colorSureButton;
	private Button colorCancelButton;
	private Button colorPikButton;
	private Button hexSureButton;
	private Button hexCancelButton;
	private SharedPreferences prefs;
	long lastTime = 0;
	/**
	 * Read from the "isRetate" preference; when true, the shadow band and the band mask are passed
	 * through ImageUtils.flipBitmap before being composed.
	 */
	Boolean rotated;
	/**
	 * Loaded from "isFirstPem" and written back by savePreferences; no other code here changes it.
	 */
	Boolean firstRun;
	/**
	 * The current "isDoubleWall" value; pickImage clears it and savePreferences resets it to
	 * doubleWallSaved before storing it.
	 */
	private Boolean doubleWall;
	/**
	 * From "isOnlyColor": when true, the background is the solid backgroundColor instead of the
	 * blurred picture, and swatch colors are sampled from each new picture.
	 */
	Boolean onlyColor;
	/**
	 * The "isDoubleWall" value as read in onCreate.
	 */
	private Boolean doubleWallSaved;
	/**
	 * Selects ARGB_8888 over lower-depth configs for rendered bitmaps and is passed on to
	 * ImageUtils' load and overlay calls.
	 */
	Boolean highQuality;
	/**
	 * False after applyBlur, buildPreview or setBackgroundColor, and true after buildWallpaper;
	 * onKeyDown exits at once only while it is true and otherwise shows the back dialog.
	 */
	Boolean bitmapReady;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * From "isMosaic": applyBlur pixelates with toMosaic instead of blurring with fastBlur.
	 */
	private Boolean mosaic;
	/**
	 * Band geometry in screen pixels. triangleHeight is the vertical offset between the band's
	 * right and left edges, and triangleHeight + middleHeight is the band's vertical thickness;
	 * both zero means no band is drawn.
	 */
	int triangleHeight, middleHeight;
	/**
	 * Shifts the band vertically: the mask row at triangleHeight, the upper corner on the left
	 * edge, lands on output row topHeight before any flip.
	 */
	int topHeight;
	/**
	 * Screen-space size of every preview bitmap; screenHeight is derived in onCreate as
	 * screenWidth * 16 / 9, not read from the display.
	 */
	int screenWidth, screenHeight;
	/**
	 * Output resolution picked from the "picHD" setting; among the methods only buildWallpaper
	 * reads it.
	 */
	private int targetWidth, targetHeight;
	/**
	 * Twelve colors sampled from a 4 by 3 grid of the scaled picture in onActivityResult, one per
	 * swatch view.
	 */
	int color1, color2, color3, color4, color5, color6, color7, color8, color9, color10, color11, color12;
	/**
	 * Solid background used in onlyColor mode; it is set from color1 whenever a picture is loaded
	 * and seeds the color picker.
	 */
	int backgroundColor;
	/**
	 * Tracks whether the control layout is shown, so each toggleControls call reverses the
	 * previous one.
	 */
	Boolean controlsVisible;
	/**
	 * Reset to backgroundColor every time showColorPopup opens.
	 */
	int pickedColor;
	private TextView virtualBarView;
	/**
	 * When "isVir" is set, virtualBarView gets a height of screenHeight / 13 (147 rows for a
	 * 1920-row screen); otherwise its height is 0.
	 */
	private Boolean showVirtualBar;
	/**
	 * Blur radius or mosaic step from "radiusSize", 0 to 50 on blurBar; 0 makes applyBlur reuse
	 * the source unchanged.
	 */
	float blurRadius;
	/**
	 * The "picHD" level; it picks the target resolution and is added to applyBlur's shrink factor.
	 */
	private int quality;
	private WindowManager windowManager;
	Activity activity;
	/**
	 * Path of the last file written by saveImage.
	 */
	String savedPath;
	ImageView backgroundView;
	ImageView previewView;
	/**
	 * Picture that the band is cut from. onCreate's band branch sets it to a screen-size fill, and
	 * onActivityResult replaces it with the cropped picture.
	 */
	Bitmap sourceBitmap;
	PopupWindow waitingPopup;
	PopupWindow backPopup;

	/**
	 * One listener instance is shared by every clickable view and popup button wired in this
	 * class.
	 */
	private View.OnClickListener clickListener = new StyleClickListener(this);

	Handler uiHandler = new HstyleFourHandler(this);

	// Renders the final wallpaper at screen size and applies it to the system
	static void applyWallpaper(HstyleFour four) {
		// Scales blurredBitmap to screenWidth by screenWidth * 16 / 9 (1080 gives 1920) and lays
		// the screen-size previewBitmap over it at the origin, so applyBlur and buildPreview must
		// already have run. The result replaces wallpaperBitmap.
		four.wallpaperBitmap = ImageUtils.scaleBitmap(four.blurredBitmap,
				four.screenWidth, four.screenWidth * 16 / 9);
		four.getApplicationContext();
		four.wallpaperBitmap = ImageUtils.overlayAtPosition(
				four.wallpaperBitmap, four.previewBitmap, 0, 0, false,
				four.highQuality);
		WallpaperManager wallpaperManager = (WallpaperManager) four
				.getSystemService(Context.WALLPAPER_SERVICE);
		try {
			// A failed setBitmap only prints the stack trace; the caller receives no error.
			wallpaperManager.setBitmap(four.wallpaperBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds blurredBitmap by shrinking the source and then blurring or pixelating the small copy.
	 * Callers either stretch the result back up (buildWallpaper, applyWallpaper) or show it in an
	 * ImageView, which scales it.
	 */
	void applyBlur(Bitmap source) {
		// With radius 0 the source object itself becomes the background; no copy is made.
		if (blurRadius == 0) {
			blurredBitmap = source;
		} else {
			float scaleFactor;
			// The shrink factor grows with the radius up to 8, then stays fixed, and the quality
			// level is added to it. Radius 3 at quality 2 gives 5; radius 25 at quality 1 gives 9.
			if (blurRadius < 8) {
				scaleFactor = blurRadius + quality;
			} else {
				scaleFactor = 8 + quality;
			}
			// With factor 9, a 1080 by 1920 source becomes 120 by 213, because the int casts
			// truncate.
			int scaledWidth = source.getWidth();
			int scaledHeight = source.getHeight();

			Config bitmapConfig;
			if (highQuality) {
				bitmapConfig = Config.ARGB_8888;
			} else {
				bitmapConfig = Config.RGB_565;
			}
			// Downscale first so the blur or mosaic works on fewer pixels
			Bitmap scaledBitmap = Bitmap.createBitmap(
					(int) (scaledWidth / scaleFactor),
					(int) (scaledHeight / scaleFactor), bitmapConfig);
			Canvas scaledCanvas = new Canvas(scaledBitmap);
			// Scaling the canvas by the inverse factor makes the full-size source, drawn at the
			// origin, fill the small bitmap exactly; the filter flag smooths the reduction.
			scaledCanvas.scale(1 / scaleFactor, 1 / scaleFactor);
			Paint scalePaint = new Paint();
			scalePaint.setFlags(Paint.FILTER_BITMAP_FLAG);
			scaledCanvas.drawBitmap(source, 0, 0, scalePaint);
			// The int casts truncate fractional radii: 2.7 gives a mosaic step of 3 (radius + 1)
			// but a fastBlur radius of 2.
			if (mosaic) {
				blurredBitmap = ImageUtils.toMosaic(scaledBitmap,
						(int) blurRadius + 1, bitmapConfig);
			} else {
				blurredBitmap = ImageUtils.fastBlur(scaledBitmap,
						(int) blurRadius, true);
			}
		}
		// Any new background makes the last full render stale.
		bitmapReady = false;
	}

	/**
	 * Static forwarder to applyBlur on the given activity.
	 */
	static void blurSource(HstyleFour four, Bitmap bitmap) {
		four.applyBlur(bitmap);
	}

	/**
	 * Only nulls the colorPopup field; nothing is dismissed here.
	 */
	static void clearColorPopup(HstyleFour four, PopupWindow window) {
		four.colorPopup = null;
	}

	// Lets the media store pick up a saved PNG
	static void scanImage(HstyleFour four, String path) {
		// Scans a single path with the MIME type the platform maps to the png extension; the two
		// arrays are paired by index.
		new MediaScanHelper(four).scanFiles(new String[] { path },
				new String[] { MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension("png") });
	}

	/**
	 * Broadcasts ACTION_MEDIA_MOUNTED for the external storage root, which asks for the whole
	 * volume to be indexed rather than one file.
	 */
	static void notifyMediaMounted(HstyleFour four) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
		intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
		four.sendBroadcast(intent);
	}

	/**
	 * Opens this app's system details page for a result under requestCode. It returns true only if
	 * startActivityForResult returned without throwing, and any Throwable is swallowed, giving
	 * false. It reads the activity field, so it must not run before onCreate.
	 */
	final boolean openAppSettings(int requestCode) {
		boolean result = false;
		try {
			Uri packageURI = Uri.parse("package:" + activity.getPackageName());
			Intent intent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			activity.startActivityForResult(intent, requestCode);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * Static forwarder to openAppSettings.
	 */
	static boolean requestAppSettings(HstyleFour four, int code) {
		return four.openAppSettings(code);
	}
	
	/**
	 * Renders the shareable image at the target resolution into wallpaperBitmap. A band cut from
	 * sourceBitmap and framed by shadows is laid over the background, which is either a solid
	 * color or blurredBitmap stretched to size. When onlyColor is false, applyBlur must have run
	 * first.
	 */
	void buildWallpaper() {
		Config bitmapConfig;
		if (highQuality) {
			bitmapConfig = Config.ARGB_8888;
		} else {
			bitmapConfig = Config.ARGB_4444;
		}
		Bitmap bandBitmap = null;
		// With both heights zero, no band is drawn and bandBitmap stays null.
		if (triangleHeight != 0 | middleHeight != 0) {
			// Multiplying before dividing keeps precision. With screenHeight 1920 and targetHeight
			// 1280, the default triangle of 640 becomes 426, the middle of 192 becomes 128, and
			// the top of 480 becomes 320.
			int finalTriangleHeight = triangleHeight * targetHeight
					/ screenHeight;
			int finalMiddleHeight = middleHeight * targetHeight / screenHeight;
			int finalTopHeight = topHeight * targetHeight / screenHeight;

			// Shadows are 72/60, i.e. 1.2 times the triangle height, so 426 gives 511.
			int shadowHeight = finalTriangleHeight * 72 / 60;
			// The shadow band starts transparent, then receives the shade image through
			// overlayAtPosition at (0,0) and its 180-degree rotation through overlayAtBottom,
			// leaving middle rows between them.
			Bitmap blackBandBitmap = Bitmap.createBitmap(targetWidth,
					shadowHeight * 2 + finalMiddleHeight, Config.ARGB_4444);

			Bitmap upperShadowBitmap = ImageUtils.scaleBitmap(BitmapFactory
					.decodeStream(getClass().getResourceAsStream(
							"/res/drawable/shade_top.png")), targetWidth,
					shadowHeight);
			Bitmap lowerShadowBitmap = ImageUtils.rotateBitmap(
					upperShadowBitmap, 180f);

			getApplicationContext();
			blackBandBitmap = ImageUtils.overlayAtPosition(blackBandBitmap,
					upperShadowBitmap, 0, 0, false, highQuality);
			getApplicationContext();
			blackBandBitmap = ImageUtils.overlayAtBottom(blackBandBitmap,
					lowerShadowBitmap, 0, 0, false, highQuality);

			upperShadowBitmap.recycle();
			lowerShadowBitmap.recycle();

			// Band mask: a parallelogram whose right edge runs from row 0 to triangle + middle and
			// whose left edge runs from row triangle to 2 * triangle + middle. Its fill color
			// never shows, because the SRC_IN draw below uses only its coverage.
			Bitmap newTriangleBitmap = Bitmap.createBitmap(targetWidth,
					finalTriangleHeight * 2 + finalMiddleHeight,
					Config.ARGB_4444);
			Canvas triangleCanvas = new Canvas(newTriangleBitmap);
			Paint trianglePaint = new Paint();
			trianglePaint.setAntiAlias(true);
			trianglePaint.setColor(0xff123456);
			Path trianglePath = new Path();
			trianglePath.reset();
			trianglePath.moveTo(targetWidth, 0);
			trianglePath
					.lineTo(targetWidth, finalTriangleHeight + finalMiddleHeight);
			trianglePath.lineTo(0, finalTriangleHeight * 2 + finalMiddleHeight);
			trianglePath.lineTo(0, finalTriangleHeight);
			trianglePath.close();
			triangleCanvas.drawPath(trianglePath, trianglePaint);

			// The shadow band and the mask are flipped together so they stay aligned.
			if (rotated) {
				blackBandBitmap = ImageUtils.flipBitmap(blackBandBitmap, 0);
				newTriangleBitmap = ImageUtils.flipBitmap(newTriangleBitmap, 0);
			}

			// The output band height is shadow + middle + top: 511 + 128 + 320 = 959 with the
			// defaults above.
			bandBitmap = Bitmap.createBitmap(targetWidth, shadowHeight
					+ finalMiddleHeight + finalTopHeight, bitmapConfig);
			Canvas bandCanvas = new Canvas(bandBitmap);
			Paint bandPaint = new Paint();
			bandPaint.setAntiAlias(true);

			// Copies mask rows from triangle - top downward one to one (both rectangles are
			// triangle + middle + top high), so the mask's left-edge corner at row triangle lands
			// on row top.
			bandCanvas.drawBitmap(newTriangleBitmap, new Rect(0,
					finalTriangleHeight - finalTopHeight, targetWidth,
					finalTriangleHeight * 2 + finalMiddleHeight), new Rect(0, 0,
					targetWidth, finalTriangleHeight + finalTopHeight
							+ finalMiddleHeight), null);
			// SRC_IN keeps the picture only where the mask was drawn, so the next draw cuts the
			// band out of sourceBitmap rows 0 to triangle + middle + top, unscaled.
			bandPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			bandCanvas.drawBitmap(sourceBitmap, new Rect(0, 0, targetWidth,
					finalTriangleHeight + finalMiddleHeight + finalTopHeight),
					new Rect(0, 0, targetWidth, finalTriangleHeight
							+ finalMiddleHeight + finalTopHeight), bandPaint);
			// DST_OVER paints the shadows beneath what is already there, so they show only outside
			// the cut band; the shadow rows from shadow - top onward are copied one to one.
			bandPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
			newTriangleBitmap.recycle();
			bandCanvas.drawBitmap(blackBandBitmap, new Rect(0, shadowHeight
					- finalTopHeight, targetWidth, shadowHeight * 2
					+ finalMiddleHeight), new Rect(0, 0, targetWidth,
					shadowHeight + finalMiddleHeight + finalTopHeight),
					bandPaint);
			blackBandBitmap.recycle();

			// The larger of the shadow band's full height and the output band's height: with the
			// defaults, 2 * 511 + 128 = 1150 beats 959.
			int neededImageHeight;
			if (shadowHeight * 2 + finalMiddleHeight < shadowHeight
					+ finalMiddleHeight + finalTopHeight) {
				neededImageHeight = shadowHeight + finalMiddleHeight
						+ finalTopHeight;
			} else {
				neededImageHeight = shadowHeight * 2 + finalMiddleHeight;
			}

			// Only when that height exceeds targetHeight is the band cut down to its top
			// targetHeight rows; 1150 is under 1280, so the defaults are not cut.
			if (neededImageHeight > targetHeight) {
				Bitmap neededImageBitmap = Bitmap.createBitmap(targetWidth,
						targetHeight, bitmapConfig);
				Canvas neededImageCanvas = new Canvas(neededImageBitmap);
				neededImageCanvas.drawBitmap(bandBitmap, new Rect(0, 0,
						targetWidth, targetHeight), new Rect(0, 0, targetWidth,
						targetHeight), null);
				bandBitmap = neededImageBitmap;
			}
		}
		// This reassigns blurredBitmap to the solid fill or the stretched copy, so code that later
		// reads blurredBitmap gets this version.
		if (onlyColor) {
			blurredBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					Config.RGB_565);
			blurredBitmap.eraseColor(backgroundColor);
		} else {
			blurredBitmap = ImageUtils.scaleBitmap(blurredBitmap, targetWidth,
					targetHeight);
		}
		getApplicationContext();
		wallpaperBitmap = ImageUtils.overlayAtPosition(blurredBitmap,
				bandBitmap, 0, 0, false, highQuality);
		// Marks the render current, so the back key now exits without the dialog.
		bitmapReady = true;
	}

	// Shows or hides the controls and switches fullscreen accordingly
	static void toggleControls(HstyleFour four) {
		// FLAG_FULLSCREEN is switched through the window attributes, while FLAG_LAYOUT_NO_LIMITS
		// is added or cleared directly on the window.
		WindowManager.LayoutParams attributes = four.getWindow()
				.getAttributes();
		if (four.controlsVisible) {
			four.controlsVisible = false;
			four.controlLayout.setVisibility(View.GONE);
			attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			four.getWindow().setAttributes(attributes);
			four.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			four.controlsVisible = true;
			four.controlLayout.setVisibility(View.VISIBLE);
			attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			four.getWindow().setAttributes(attributes);
			four.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * Persists settings only when external storage reports MEDIA_MOUNTED; otherwise nothing is
	 * written. commit() writes synchronously.
	 */
	public final void savePreferences() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			prefsEditor = prefs.edit();
			prefsEditor.putInt("middleHight", middleHeight);
			// triangleHeight is written under both "triangleHight" and "TriangleHight"; onCreate
			// reads it back from "TriangleHight".
			prefsEditor.putInt("triangleHight", triangleHeight);
			prefsEditor.putFloat("radiusSize", blurRadius);
			prefsEditor.putBoolean("isFirstPem", firstRun);
			prefsEditor.putInt("TriangleHight", triangleHeight);
			prefsEditor.putInt("middleHight", middleHeight);
			prefsEditor.putInt("topHight", topHeight);
			prefsEditor.putBoolean("isRetate", rotated);
			// doubleWall returns to the value loaded in onCreate before it is stored, so the false
			// that pickImage wrote is replaced on the next save.
			doubleWall = doubleWallSaved;
			prefsEditor.putBoolean("isDoubleWall", doubleWall);
			prefsEditor.commit();
		}
	}
	
	/**
	 * Only repaints the background view and leaves the backgroundColor field as it was; clearing
	 * bitmapReady makes the back key ask before leaving.
	 */
	public final void setBackgroundColor(int color) {
		backgroundView.setBackgroundColor(color);
		bitmapReady = false;
	}
	
	PopupWindow colorPopup;
	ColorPicker colorPicker;

	/**
	 * Opens a focusable color-wheel popup whose saturation and value bars are linked to the wheel.
	 * Its confirm, cancel and hex buttons go to clickListener, and color changes go to a
	 * ColorPickerCallback.
	 */
	protected final void showColorPopup() {
		LayoutInflater colorInflater = LayoutInflater.from(this);
		View colorLayout = colorInflater.inflate(
				R.layout.popup_color, null);

		colorPopup = new PopupWindow(colorLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		colorPopup.setContentView(colorLayout);

		colorPicker = (ColorPicker) colorLayout.findViewById(R.id.picker);
		SaturationBar saturationBar = (SaturationBar) colorLayout
				.findViewById(R.id.saturationbar);
		ValueBar valueBar = (ValueBar) colorLayout.findViewById(R.id.valuebar);
		colorSureButton = (Button) colorLayout.findViewById(R.id.btn_color_sure);
		colorCancelButton = (Button) colorLayout
				.findViewById(R.id.btn_color_cancel);
		colorPikButton = (Button) colorLayout.findViewById(R.id.btn_color_pik);
		colorSureButton.setOnClickListener(clickListener);
		colorCancelButton.setOnClickListener(clickListener);
		colorPikButton.setOnClickListener(clickListener);

		colorPicker.addSaturationBar(saturationBar);
		colorPicker.addValueBar(valueBar);

		// The current color, the old center and pickedColor all start at backgroundColor, so
		// confirming without touching the wheel keeps the same color.
		colorPicker.setColor(backgroundColor);
		colorPicker.setOldCenterColor(backgroundColor);
		pickedColor = backgroundColor;

		colorPicker.setOnColorChangedListener(new ColorPickerCallback(this));

		// The popup is anchored through a freshly inflated copy of the activity layout and placed
		// at (0,0) with no gravity; the null background leaves all drawing to the popup layout.
		View generalView = LayoutInflater.from(this).inflate(
				R.layout.h_style_4, null);
		colorPopup.setBackgroundDrawable(null);
		colorPopup.showAtLocation(generalView, Gravity.NO_GRAVITY, 0, 0);

	}
	
	PopupWindow hexPopup;
	EditText hexInput;

	/**
	 * Opens a focusable popup with a text field for a color value; hexInput is kept in a field so
	 * it can be reached after this method returns.
	 */
	protected final void showHexPopup() {
		LayoutInflater hexInflater = LayoutInflater.from(this);
		View hexLayout = hexInflater.inflate(R.layout.popup_color_pik,
				null);

		hexPopup = new PopupWindow(hexLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		hexPopup.setContentView(hexLayout);

		hexSureButton = (Button) hexLayout.findViewById(R.id.btn_color_sure_pik);
		hexCancelButton = (Button) hexLayout
				.findViewById(R.id.btn_color_cancel_pik);

		hexInput = (EditText) hexLayout.findViewById(R.id.et_color);

		hexSureButton.setOnClickListener(clickListener);
		hexCancelButton.setOnClickListener(clickListener);

		View generalView = LayoutInflater.from(this).inflate(
				R.layout.activity_main, null);
		hexPopup.setBackgroundDrawable(null);
		hexPopup.showAtLocation(generalView, Gravity.NO_GRAVITY, 0, 0);

	}
	
	/**
	 * The swatch row appears only in solid-color mode; otherwise a long toast points the user to
	 * the setting that turns that mode on.
	 */
	public final void showColorScroll() {
		if (onlyColor) {
			colorScroll.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(activity, "若想背景为纯色，可在设置里设置", Toast.LENGTH_LONG).show();
		}
	}

	
	public final void shareImage() {
		buildWallpaper();

		String imagePath = ImageUtils.getSharePath();

		SystemUtils.saveBitmap(wallpaperBitmap, imagePath);
		Uri shareUri = Uri.fromFile(new File(imagePath));
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Share successful");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "分享图片"));
	}

	/**
	 * Re-renders and writes the result to a fresh path kept in savedPath; media scanning is a
	 * separate step through scanImage.
	 */
	public final void saveImage() {
		buildWallpaper();
		savedPath = ImageUtils.getNewImagePath();
		SystemUtils.saveBitmap(wallpaperBitmap, savedPath);
	}
	
	/**
	 * Full-screen focusable popup kept in waitingPopup so it can be dismissed later.
	 */
	protected final void showWaitingPopup() {
		LayoutInflater waitingInflater = LayoutInflater.from(this);
		View waitingLayout = waitingInflater.inflate(R.layout.pic_waiting,
				null);
		waitingPopup = new PopupWindow(waitingLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		waitingPopup.setContentView(waitingLayout);
		View generalView = LayoutInflater.from(this).inflate(R.layout.h_style_3,
				null);
		waitingPopup.setBackgroundDrawable(null);
		waitingPopup.showAtLocation(generalView, Gravity.NO_GRAVITY, 0, 0);
	}
	
	/**
	 * Returns all four adjustment controls to their default icons and white labels; topHeightIcon
	 * uses the same drawable as mainHeightIcon.
	 */
	protected final void resetIconColors() {
		mainHeightIcon.setImageResource(R.drawable.main_hight);
		groundHeightIcon.setImageResource(R.drawable.triangle_hight);
		blurIcon.setImageResource(R.drawable.blur);
		topHeightIcon.setImageResource(R.drawable.main_hight);

		topHeightLabel.setTextColor(Color.WHITE);
		mainHeightLabel.setTextColor(Color.WHITE);
		groundHeightLabel.setTextColor(Color.WHITE);
		blurLabel.setTextColor(Color.WHITE);
	}
	
	/**
	 * Hides the four adjustment panels together.
	 */
	protected final void hideLayouts() {
		groundHeightLayout.setVisibility(View.GONE);
		mainHeightLayout.setVisibility(View.GONE);
		blurLayout.setVisibility(View.GONE);
		topHeightLayout.setVisibility(View.GONE);
	}

	
	/**
	 * Composes the screen-sized preview band into previewBitmap using the same mask, SRC_IN and
	 * DST_OVER order as buildWallpaper, but in screen pixels. When both heights are zero,
	 * previewBitmap is cleared and only scaledSource is built.
	 */
	public final void buildPreview() {
		// scaledSource is rebuilt even when no band is drawn, because onActivityResult samples the
		// swatch colors from it after this call.
		Config bitmapConfig;
		if (highQuality) {
			bitmapConfig = Config.ARGB_8888;
		} else {
			bitmapConfig = Config.ARGB_4444;
		}
		scaledSource = ImageUtils.scaleBitmap(sourceBitmap,
				screenWidth, screenHeight);
		if (triangleHeight == 0 & middleHeight == 0) {
			previewBitmap = null;
		} else {		
			// Same geometry in screen pixels. On 1080 by 1920 with the defaults (triangle 640,
			// middle 192, top 480), the shadow is 768, the shadow band 1728 rows and the output
			// band 1440 rows.
			int shadowHeight = triangleHeight * 72 / 60;
			Bitmap blackBandBitmap = Bitmap.createBitmap(screenWidth,
					shadowHeight * 2 + middleHeight, Config.ARGB_4444);

			Bitmap upperShadowBitmap = ImageUtils.scaleBitmap(
					BitmapFactory.decodeStream(getClass().getResourceAsStream(
							"/res/drawable/shade_top.png")), screenWidth,
					shadowHeight);

			Bitmap lowerShadowBitmap = ImageUtils.rotateBitmap(
					upperShadowBitmap, 180f);

			getApplicationContext();
			blackBandBitmap = ImageUtils.overlayAtPosition(blackBandBitmap,
					upperShadowBitmap, 0, 0, false, highQuality);
			getApplicationContext();
			blackBandBitmap = ImageUtils.overlayAtBottom(blackBandBitmap,
					lowerShadowBitmap, 0, 0, false, highQuality);
			upperShadowBitmap.recycle();
			lowerShadowBitmap.recycle();

			Bitmap newTriangleBitmap = Bitmap.createBitmap(screenWidth,
					triangleHeight * 2 + middleHeight, Config.ARGB_4444);
			Canvas triangleCanvas = new Canvas(newTriangleBitmap);
			Paint trianglePaint = new Paint();
			trianglePaint.setAntiAlias(true);
			trianglePaint.setColor(0xff123456);
			Path trianglePath = new Path();
			trianglePath.reset();
			trianglePath.moveTo(screenWidth, 0);
			trianglePath.lineTo(screenWidth, triangleHeight + middleHeight);
			trianglePath.lineTo(0, triangleHeight * 2 + middleHeight);
			trianglePath.lineTo(0, triangleHeight);
			trianglePath.close();
			triangleCanvas.drawPath(trianglePath, trianglePaint);
			if (rotated) {
				blackBandBitmap = ImageUtils.flipBitmap(blackBandBitmap, 0);
				newTriangleBitmap = ImageUtils.flipBitmap(newTriangleBitmap, 0);
			}
			previewBitmap = Bitmap.createBitmap(screenWidth, middleHeight
					+ shadowHeight + topHeight, bitmapConfig);
			Canvas shadowCanvas = new Canvas(previewBitmap);
			Paint shadowCanvasPaint = new Paint();
			shadowCanvasPaint.setAntiAlias(true);

			shadowCanvas.drawBitmap(newTriangleBitmap, new Rect(0,
					triangleHeight - topHeight, screenWidth, triangleHeight * 2
							+ middleHeight), new Rect(0, 0, screenWidth,
					triangleHeight + topHeight + middleHeight), null);
			shadowCanvasPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			shadowCanvas.drawBitmap(scaledSource, new Rect(0, 0, screenWidth,
					triangleHeight + middleHeight + topHeight), new Rect(0, 0,
					screenWidth, triangleHeight + middleHeight + topHeight),
					shadowCanvasPaint);
			shadowCanvasPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
			newTriangleBitmap.recycle();
			shadowCanvas.drawBitmap(blackBandBitmap, new Rect(0, shadowHeight
					- topHeight, screenWidth, shadowHeight * 2 + middleHeight),
					new Rect(0, 0, screenWidth, middleHeight + shadowHeight
							+ topHeight), shadowCanvasPaint);
			blackBandBitmap.recycle();
			// With those defaults the larger height, 1728, stays under 1920, so no crop happens.
			int neededImageHeigth;
			if (shadowHeight * 2 + middleHeight < middleHeight + shadowHeight
					+ topHeight) {
				neededImageHeigth = middleHeight + shadowHeight + topHeight;
			} else {
				neededImageHeigth = shadowHeight * 2 + middleHeight;
			}

			if (neededImageHeigth > screenHeight) {
				Bitmap neededImageBitmap = Bitmap.createBitmap(screenWidth,
						screenHeight, bitmapConfig);
				Canvas neededImageCanvas = new Canvas(neededImageBitmap);
				Rect src = new Rect(0, 0, screenWidth, screenHeight);
				Rect dest = new Rect(0, 0, screenWidth, screenHeight);
				neededImageCanvas.drawBitmap(previewBitmap, src, dest, null);
				previewBitmap = neededImageBitmap;
			}
			// Only a redrawn band clears bitmapReady; the no-band branch leaves it as it was.
			bitmapReady = false;
		}
	}
	
	/**
	 * Starts a new HstyleFourPreviewThread on each call, or nothing while sourceBitmap is null.
	 * After onCreate's no-band branch it stays null until a picture is loaded.
	 */
	public final void startPreviewThread() {
		if (sourceBitmap != null) {
			new HstyleFourPreviewThread(this).start();
		}
	}
	
	/**
	 * Confirmation popup for leaving before the last change has been rendered; both buttons go to
	 * clickListener.
	 */
	protected final void showBackDialog() {
		LayoutInflater backInflater = LayoutInflater.from(this);
		View backLayout = backInflater.inflate(R.layout.popup_back_dialog,
				null);

		backPopup = new PopupWindow(backLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		backPopup.setContentView(backLayout);

		backSureButton = (Button) backLayout.findViewById(R.id.btn_back_sure);
		backCancelButton = (Button) backLayout.findViewById(R.id.btn_back_cancel);

		backSureButton.setOnClickListener(clickListener);
		backCancelButton.setOnClickListener(clickListener);

		View generalView = LayoutInflater.from(this).inflate(R.layout.h_style_3,
				null);
		backPopup.setBackgroundDrawable(null);
		backPopup.showAtLocation(generalView, Gravity.NO_GRAVITY, 0, 0);
	}
	/**
	 * Clears the double-wallpaper flag and stores it if external storage is mounted, then opens
	 * the picker. Its result returns to onActivityResult under request code 9162003, which starts
	 * the crop.
	 */
	public final void pickImage() {
		doubleWall = false;
		String status = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(status)) {
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("isDoubleWall", doubleWall);
			prefsEditor.commit();
		}

		Intent pickPictureIntent = new Intent(this, PickOrTakeImageActivity.class);
		startActivityForResult(pickPictureIntent, 9162003);
	}

	/**
	 * A two-step flow: the picker's result starts a crop, and the crop's result loads the new
	 * picture, rebuilds the preview, and then either samples swatches or blurs a background.
	 * RESULT_OK with null data, unknown request codes, and result codes other than RESULT_OK and
	 * 404 are all ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				// The picked image is cropped to the screen's shape and written to a cache
				// file. The crop result comes back under the second request code.
				case 9162003:
					Uri croppedImage = Uri
							.fromFile(new File(getCacheDir(), "cropped"));
					CropRequest cropRequest = CropRequest.create(data.getData(),
							croppedImage);
					// The ratio screenWidth to screenHeight is 9:16, matching the preview frame.
					cropRequest.setAspectRatio(screenWidth, screenHeight).start(this);
					break;
				case 6709003:
					// The cropped image is reloaded from the crop file. A null path leaves the
					// current image and preview unchanged.
					path = ImageUtils.getCropHImagePath();
					if (path != null) {
						sourceBitmap = ImageUtils.loadBitmapFromPath(path,
								highQuality);
						// buildPreview must come before the sampling below, because it refreshes
						// scaledSource.
						buildPreview();
						previewView.setImageBitmap(previewBitmap);
						if (onlyColor) {
							// Samples a grid at x = 1/5 to 4/5 of the width and y = 1/4 to 3/4 of
							// the height, column by column. On 1080 by 1920 the points are x 216,
							// 432, 648, 864 and y 480, 960, 1440.
							color1 = scaledSource.getPixel(screenWidth / 5,
									screenHeight / 4);
							color2 = scaledSource.getPixel(screenWidth / 5,
									2 * screenHeight / 4);
							color3 = scaledSource.getPixel(screenWidth / 5,
									3 * screenHeight / 4);
							color4 = scaledSource.getPixel(2 * screenWidth / 5,
									screenHeight / 4);
							color5 = scaledSource.getPixel(2 * screenWidth / 5,
									2 * screenHeight / 4);
							color6 = scaledSource.getPixel(2 * screenWidth / 5,
									3 * screenHeight / 4);
							color7 = scaledSource.getPixel(3 * screenWidth / 5,
									screenHeight / 4);
							color8 = scaledSource.getPixel(3 * screenWidth / 5,
									2 * screenHeight / 4);
							color9 = scaledSource.getPixel(3 * screenWidth / 5,
									3 * screenHeight / 4);
							color10 = scaledSource.getPixel(4 * screenWidth / 5,
									screenHeight / 4);
							color11 = scaledSource.getPixel(4 * screenWidth / 5,
									2 * screenHeight / 4);
							color12 = scaledSource.getPixel(4 * screenWidth / 5,
									3 * screenHeight / 4);
							colorSwatch1.setImageBitmap(ImageUtils.createColorCircle(color1));
							colorSwatch2.setImageBitmap(ImageUtils.createColorCircle(color2));
							colorSwatch3.setImageBitmap(ImageUtils.createColorCircle(color3));
							colorSwatch4.setImageBitmap(ImageUtils.createColorCircle(color4));
							colorSwatch5.setImageBitmap(ImageUtils.createColorCircle(color5));
							colorSwatch6.setImageBitmap(ImageUtils.createColorCircle(color6));
							colorSwatch7.setImageBitmap(ImageUtils.createColorCircle(color7));
							colorSwatch8.setImageBitmap(ImageUtils.createColorCircle(color8));
							colorSwatch9.setImageBitmap(ImageUtils.createColorCircle(color9));
							colorSwatch10.setImageBitmap(ImageUtils.createColorCircle(color10));
							colorSwatch11.setImageBitmap(ImageUtils.createColorCircle(color11));
							colorSwatch12.setImageBitmap(ImageUtils.createColorCircle(color12));
							// The first sample becomes the background until another color is
							// chosen.
							backgroundColor = color1;
							backgroundView.setBackgroundColor(backgroundColor);
						} else {
							// The blurred picture goes straight into the background view.
							applyBlur(sourceBitmap);
							backgroundView.setImageBitmap(blurredBitmap);
						}
					}
					break;
				}
			}
		} else if (resultCode == 404) {
			// A result code of 404 is treated as a crop failure, and its message is shown in a
			// short toast.
			Throwable error = CropResultParser.getError(data);
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	Bitmap scaledSource;
	Bitmap blurredBitmap;
	Bitmap previewBitmap;
	Bitmap wallpaperBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are added before super.onCreate and setContentView, so on KitKat and
		// later the layout extends under translucent status and navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.h_style_4);
		activity = this;

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		screenWidth = windowManager.getDefaultDisplay().getWidth();
		// screenHeight is derived, not measured: a display 1080 pixels wide gives 1920, whatever
		// its real height.
		screenHeight = screenWidth * 16 / 9;

		prefs = getSharedPreferences("info", Context.MODE_APPEND);
		quality = prefs.getInt("picHD", 1);
		// 1:SD 720*1280, 2:FHD 1080*1920, 3:QHD 1440*2560, 4:UHD 2160*3840
		blurRadius = prefs.getFloat("radiusSize", 25f);
		firstRun = prefs.getBoolean("isFirstPem", true);
		onlyColor = prefs.getBoolean("isOnlyColor", false);
		rotated = prefs.getBoolean("isRetate", false);
		doubleWall = prefs.getBoolean("isDoubleWall", false);
		doubleWallSaved = doubleWall;
		mosaic = prefs.getBoolean("isMosaic", false);

		// A picHD value outside 1 to 4 matches no case and leaves targetWidth and targetHeight at
		// 0.
		switch (quality) {
		case 1:
			targetWidth = 720;
			targetHeight = 1280;
			break;
		case 2:
			targetWidth = 1080;
			targetHeight = 1920;
			break;
		case 3:
			targetWidth = 1440;
			targetHeight = 2560;
			break;
		case 4:
			targetWidth = 2160;
			targetHeight = 3840;
			break;
		}

		// The defaults are fractions of screenHeight: 192, 640 and 480 on a 1920-row screen.
		middleHeight = prefs.getInt("middleHight", screenHeight / 10);
		triangleHeight = prefs.getInt("TriangleHight", screenHeight / 3);
		topHeight = prefs.getInt("topHight", screenHeight / 4);
		highQuality = prefs.getBoolean("isHighQuality", true);
		
		showVirtualBar = prefs.getBoolean("isVir", false);
		controlsVisible = true;
		
		virtualBarView = (TextView) findViewById(R.id.v_h_vir);
        if (showVirtualBar) {
            virtualBarView.setHeight(screenHeight / 13);
        } else {
            virtualBarView.setHeight(0);
        }

		backgroundView = (ImageView) findViewById(R.id.iv_g_back);
		previewView = (ImageView) findViewById(R.id.iv_g_main);
		chooseMainView = (ImageView) findViewById(R.id.iv_h_choose_main);
		chooseColorIcon = (ImageView) findViewById(R.id.iv_choose_color);
		controlLayout = (LinearLayout) findViewById(R.id.ll_g_control);
		mainHeightLayout = (LinearLayout) findViewById(R.id.ll_main_hight);
		groundHeightLayout = (LinearLayout) findViewById(R.id.ll_g_hight);
		blurLayout = (LinearLayout) findViewById(R.id.ll_blur);
		topHeightLayout = (LinearLayout) findViewById(R.id.ll_top_hight);
		imageTabText = (TextView) findViewById(R.id.tv_image);
		paramTabText = (TextView) findViewById(R.id.tv_param);
		imageLayout = (LinearLayout) findViewById(R.id.ll_image);
		paramLayout = (LinearLayout) findViewById(R.id.ll_param);
		mainHeightIcon = (ImageView) findViewById(R.id.iv_main_hight);
		groundHeightIcon = (ImageView) findViewById(R.id.iv_g_hight);
		topHeightLabel = (TextView) findViewById(R.id.tp2);
		mainHeightLabel = (TextView) findViewById(R.id.tp3);
		groundHeightLabel = (TextView) findViewById(R.id.tp4);
		blurLabel = (TextView) findViewById(R.id.tp5);
		topHeightLess = (TextView) findViewById(R.id.tv_top_hight_less);
		topHeightPlus = (TextView) findViewById(R.id.tv_top_hight_plus);
		topHeightValue = (TextView) findViewById(R.id.tv_top_hight_show);
		groundHeightValue = (TextView) findViewById(R.id.tv_g_hight_show);
		groundHeightLess = (TextView) findViewById(R.id.tv_g_hight_less);
		groundHeightPlus = (TextView) findViewById(R.id.tv_g_hight_plus);
		mainHeightValue = (TextView) findViewById(R.id.tv_main_hight_show);
		mainHeightLess = (TextView) findViewById(R.id.tv_main_hight_less);
		mainHeightPlus = (TextView) findViewById(R.id.tv_main_hight_plus);
		blurValue = (TextView) findViewById(R.id.tv_blur_show);
		blurLess = (TextView) findViewById(R.id.tv_blur_less);
		blurPlus = (TextView) findViewById(R.id.tv_blur_plus);
		topHeightValue.setText(topHeight + "");
		groundHeightValue.setText(triangleHeight + "");
		mainHeightValue.setText(middleHeight + "");
		blurValue.setText((int) blurRadius + "");

		topHeightBar = (SeekBar) findViewById(R.id.sb_top_hight);
		groundHeightBar = (SeekBar) findViewById(R.id.sb_g_hight);
		mainHeightBar = (SeekBar) findViewById(R.id.sb_main_hight);
		blurBar = (SeekBar) findViewById(R.id.sb_blur);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		wallpaperButton = (ImageView) findViewById(R.id.btn_h_wallpaper);
		shareButton = (ImageView) findViewById(R.id.btn_h_share);
		saveButton = (ImageView) findViewById(R.id.btn_h_save);
		blurIcon = (ImageView) findViewById(R.id.iv_blur);
		topHeightIcon = (ImageView) findViewById(R.id.iv_top_hight);
		colorsIcon = (ImageView) findViewById(R.id.iv_colors);
		colorSwatch1 = (ImageView) findViewById(R.id.iv_m_color1);
		colorSwatch2 = (ImageView) findViewById(R.id.iv_m_color2);
		colorSwatch3 = (ImageView) findViewById(R.id.iv_m_color3);
		colorSwatch4 = (ImageView) findViewById(R.id.iv_m_color4);
		colorSwatch5 = (ImageView) findViewById(R.id.iv_m_color5);
		colorSwatch6 = (ImageView) findViewById(R.id.iv_m_color6);
		colorSwatch7 = (ImageView) findViewById(R.id.iv_m_color7);
		colorSwatch8 = (ImageView) findViewById(R.id.iv_m_color8);
		colorSwatch9 = (ImageView) findViewById(R.id.iv_m_color9);
		colorSwatch10 = (ImageView) findViewById(R.id.iv_m_color10);
		colorSwatch11 = (ImageView) findViewById(R.id.iv_m_color11);
		colorSwatch12 = (ImageView) findViewById(R.id.iv_m_color12);
		colorScroll = (HorizontalScrollView) findViewById(R.id.hs_m_color);
		rotateIcon = (ImageView) findViewById(R.id.iv_rotate_hight);

		// The height bars run from 0 to screenHeight and the blur bar from 0 to 50; the blur bar
		// starts at the truncated radius.
		topHeightBar.setMax(screenHeight);
		topHeightBar.setProgress(topHeight);
		topHeightBar.setOnSeekBarChangeListener(new TopHeightSeekListener(this));
		mainHeightBar.setMax(screenHeight);
		mainHeightBar.setProgress(middleHeight);
		mainHeightBar.setOnSeekBarChangeListener(new MainHeightSeekListener(this));
		groundHeightBar.setMax(screenHeight);
		groundHeightBar.setProgress(triangleHeight);
		groundHeightBar.setOnSeekBarChangeListener(new GHeightSeekListener(this));
		blurBar.setMax(50);
		blurBar.setProgress((int) blurRadius);
		blurBar.setOnSeekBarChangeListener(new BlurSeekListener(this));

		backgroundView.setOnClickListener(clickListener);
		previewView.setOnClickListener(clickListener);
		chooseMainView.setOnClickListener(clickListener);
		chooseColorIcon.setOnClickListener(clickListener);
		imageTabText.setOnClickListener(clickListener);
		paramTabText.setOnClickListener(clickListener);
		mainHeightIcon.setOnClickListener(clickListener);
		topHeightIcon.setOnClickListener(clickListener);
		rotateIcon.setOnClickListener(clickListener);
		groundHeightLess.setOnClickListener(clickListener);
		groundHeightPlus.setOnClickListener(clickListener);
		mainHeightLess.setOnClickListener(clickListener);
		mainHeightPlus.setOnClickListener(clickListener);
		groundHeightIcon.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		wallpaperButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		blurIcon.setOnClickListener(clickListener);
		blurLess.setOnClickListener(clickListener);
		blurPlus.setOnClickListener(clickListener);
		topHeightLabel.setOnClickListener(clickListener);
		mainHeightLabel.setOnClickListener(clickListener);
		groundHeightLabel.setOnClickListener(clickListener);
		blurLabel.setOnClickListener(clickListener);
		topHeightLess.setOnClickListener(clickListener);
		topHeightPlus.setOnClickListener(clickListener);
		colorsIcon.setOnClickListener(clickListener);
		colorSwatch1.setOnClickListener(clickListener);
		colorSwatch2.setOnClickListener(clickListener);
		colorSwatch3.setOnClickListener(clickListener);
		colorSwatch4.setOnClickListener(clickListener);
		colorSwatch5.setOnClickListener(clickListener);
		colorSwatch6.setOnClickListener(clickListener);
		colorSwatch7.setOnClickListener(clickListener);
		colorSwatch8.setOnClickListener(clickListener);
		colorSwatch9.setOnClickListener(clickListener);
		colorSwatch10.setOnClickListener(clickListener);
		colorSwatch11.setOnClickListener(clickListener);
		colorSwatch12.setOnClickListener(clickListener);
		

		// Unlike buildPreview, this first preview paints the triangle in the same color later used
		// to fill sourceBitmap and merges it onto the shadow band with overlayCentered. It is not
		// used as an SRC_IN mask, so no picture is cut out.
		Config bitmapConfig;
		if (highQuality) {
			bitmapConfig = Config.ARGB_8888;
		} else {
			bitmapConfig = Config.ARGB_4444;
		}
		if (triangleHeight == 0 & middleHeight == 0) {
			previewBitmap = null;
			// no band and no picture yet: a back press exits without asking
			bitmapReady = true;
		} else {	
			int shadowHeight = triangleHeight * 72 / 60;
			Bitmap blackBandBitmap = Bitmap.createBitmap(screenWidth,
					shadowHeight * 2 + middleHeight, Config.ARGB_4444);
			Bitmap upperShadowBitmap = ImageUtils.scaleBitmap(
					BitmapFactory.decodeStream(getClass().getResourceAsStream(
							"/res/drawable/shade_top.png")), screenWidth,
					shadowHeight);
			Bitmap lowerShadowBitmap = ImageUtils.rotateBitmap(
					upperShadowBitmap, 180f);
			getApplicationContext();
			blackBandBitmap = ImageUtils.overlayAtPosition(blackBandBitmap,
					upperShadowBitmap, 0, 0, false, highQuality);
			getApplicationContext();
			blackBandBitmap = ImageUtils.overlayAtBottom(blackBandBitmap,
					lowerShadowBitmap, 0, 0, false, highQuality);
			Bitmap newTriangleBitmap = Bitmap.createBitmap(screenWidth,
					triangleHeight * 2 + middleHeight, Config.ARGB_4444);
			Canvas triangleCanvas = new Canvas(newTriangleBitmap);
			Paint trianglePaint = new Paint();
			trianglePaint.setAntiAlias(true);
			trianglePaint.setColor(0x66000000);
			Path trianglePath = new Path();
			trianglePath.reset();
			trianglePath.moveTo(screenWidth, 0);
			trianglePath.lineTo(screenWidth, triangleHeight + middleHeight);
			trianglePath.lineTo(0, triangleHeight * 2 + middleHeight);
			trianglePath.lineTo(0, triangleHeight);
			trianglePath.close();
			triangleCanvas.drawPath(trianglePath, trianglePaint);

			Bitmap shadowBitmap = ImageUtils.overlayCentered(blackBandBitmap,
					newTriangleBitmap, false, highQuality);
			if (rotated) {
				shadowBitmap = ImageUtils.flipBitmap(shadowBitmap, 0);
			}
			previewBitmap = Bitmap.createBitmap(screenWidth, middleHeight
					+ shadowHeight + topHeight, bitmapConfig);

			Canvas shadowCanvas = new Canvas(previewBitmap);
			// As in buildPreview, shadow rows from shadow - top onward are copied one to one into
			// a band of height middle + shadow + top.
			shadowCanvas.drawBitmap(shadowBitmap, new Rect(0, shadowHeight
					- topHeight, screenWidth, shadowHeight * 2 + middleHeight),
					new Rect(0, 0, screenWidth, topHeight + shadowHeight
							+ middleHeight), null);

			int neededImageHeigth;
			if (shadowHeight * 2 + middleHeight < middleHeight + shadowHeight
					+ topHeight) {
				neededImageHeigth = middleHeight + shadowHeight + topHeight;
			} else {
				neededImageHeigth = shadowHeight * 2 + middleHeight;
			}

			if (neededImageHeigth > screenHeight) {
				newTriangleBitmap.recycle();
				shadowBitmap.recycle();
				Bitmap neededImageBitmap = Bitmap.createBitmap(screenWidth,
						screenHeight, bitmapConfig);
				Canvas neededImageCanvas = new Canvas(neededImageBitmap);
				Rect src = new Rect(0, 0, screenWidth, screenHeight);
				Rect dest = new Rect(0, 0, screenWidth, screenHeight);
				neededImageCanvas.drawBitmap(previewBitmap, src, dest, null);
				previewBitmap = neededImageBitmap;
			}
			previewView.setImageBitmap(previewBitmap);
			// A screen-size sourceBitmap, filled with the triangle's color, gives
			// startPreviewThread and later renders something to cut from before a picture is
			// chosen.
			sourceBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					bitmapConfig);
			sourceBitmap.eraseColor(0x66000000);
			// bitmapReady is set, so a back press on the first screen exits without asking.
			bitmapReady = true;
		}
	}
	/**
	 * Back always saves the settings first, then asks for confirmation only when bitmapReady is
	 * false and otherwise finishes. The event is consumed either way, and other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			savePreferences();
			if (!bitmapReady) {
				showBackDialog();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
