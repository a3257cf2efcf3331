/*
 * Hosts the editing screen that builds a wallpaper from a blurred background picture, with a
 * rounded "main" picture and optional shade images laid over it. onCreate restores settings from
 * the "info" preferences and sizes the output from the picture-quality setting or from the screen.
 * It then loads cached images and wires the controls to a few shared listener objects. Those
 * listeners, the picker and crop results in onActivityResult, and worker threads call the static
 * helpers and final methods here, which read and write the same activity fields. Saving, sharing
 * and setting the wallpaper each first build wallpaperBitmap with composeWallpaper or
 * composeWallpaperSimple.
 */
package com.garlarel;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.ftsm.garlarel.album.PickOrTakeImageActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.quarovan.ftsm.garlarel.crop.ImageCropper;
import com.quarovan.ftsm.garlarel.crop.MainImageCropper;
import com.quarovan.ftsm.garlarel.templet.TempletDatabaseHelper;
import com.quarovan.ftsm.garlarel.util.MediaScanHelper;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * All editing state lives in package-visible fields, so the listener, handler and thread classes
 * built with this instance can read and change it directly.
 */
public class MainActivity extends Activity {

	SeekBar blurSeekBar;
	SeekBar roundSeekBar;
	SeekBar mainWidthSeekBar;
	SeekBar mainHeightSeekBar;
	SeekBar titleHeightSeekBar;

	private ImageView titleImageView;
	ImageView blurIcon;
	ImageView titleHeightIcon;
	ImageView roundIcon;
	ImageView widthIcon;
	ImageView heightIcon;
	private ImageView chooseMainIcon;
	private ImageView chooseBlurIcon;
	private ImageView saveButton;
	private ImageView addBlurIcon;
	private ImageView colorsIcon;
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

	LinearLayout blurPanel;
	LinearLayout imagePanel, paramPanel;
	LinearLayout titleHeightPanel;
	LinearLayout roundPanel;
	LinearLayout mainWidthPanel;
	LinearLayout mainHeightPanel;
	TextView imageTab, paramTab;

	TextView tipText1, tipText2, tipText3, tipText4, tipText5;
	private TextView dragHandle1, dragHandle2, dragHandle3, dragHandle4, dragHandle5;

	private TextView blurLessText, blurPlusText;
	private TextView roundLessText, roundPlusText;
	private TextView mainWidthLessText, mainWidthPlusText;
	private TextView titleHeightLessText, titleHeightPlusText;
	private TextView mainHeightLessText, mainHeightPlusText;

	TextView blurValueText;
	TextView roundValueText;
	TextView widthValueText;
	TextView titleHeightValueText;
	TextView mainHeightValueText;
	private TextView statusBarSpacer;
	private TextView virView;
	TextView mySongText;
	EditText songEdit;
	EditText colorEdit;
	TextView templetTitleEdit;

	ImageView mainImageView, blurImageView;
	ImageView shareButton, wallpaperButton;
	private ImageView shadeStatusImage;
	private ImageView shadeBackView;
	Button settingButton;

	/**
	 * sourceBitmap is the loaded or placeholder main picture and previewBitmap its rounded copy
	 * shown on screen. backgroundBitmap is the blurred or unchanged background, wallpaperBitmap
	 * the composed output, and finalWallpaper what applyWallpaper passes to the system.
	 */
	Bitmap wallpaperBitmap, backgroundBitmap, blurBitmap;
	Bitmap scaledBitmap, finalWallpaper, previewBitmap;
	private Bitmap shadeBackBitmap;
	Bitmap sourceBitmap;
	private Bitmap backdropBitmap;

	LinearLayout controlLayout;
	HorizontalScrollView colorScroll;
	private RelativeLayout dragLayout;
	private View titleHeightView;
	private View leftView;

	private Button stylePickButton;
	private Button dragFinishButton;
	private Button dragAboutButton;
	private Button templetButton;

	/**
	 * Boxed Booleans; the preference-backed ones get values in onCreate, and reading any of them
	 * in a condition while still null unboxes and throws.
	 */
	Boolean controlsVisible, doubleWall;
	private Boolean mainToBlur;
	Boolean shadeStatusEnabled, shadeMainEnabled;
	private Boolean virVisible;
	Boolean highQuality, firstRun, onlyColorMode;
	Boolean firstPermission, mainHidden;
	private Boolean pickingMain;
	Boolean mosaicEnabled;
	private Boolean wipeCacheOnExit;

	Activity activity;
	String wallpaperPath;
	private String statusShadePath;
	DrawerLayout drawerLayout;
	private WindowManager windowManager;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	double lastActionTime = 0.0;
	/**
	 * screenHeight is derived in onCreate as screenWidth * 16 / 9, not measured. mainShowWidth and
	 * mainShowHeight give the main picture's on-screen size in these units.
	 */
	int screenWidth, screenHeight, mainShowWidth, mainShowHeight;
	private int mainImgWidth, mainImgHeight;
	/**
	 * Gap in screen pixels above the main picture; the compose methods rescale it to wallpaper
	 * pixels.
	 */
	int titleHeight;
	private int statusBarHeight_Pixel;
	int blurColor, lastColor;
	int colorSample1, colorSample2, colorSample3, colorSample4, colorSample5;
	int colorSample6, colorSample7, colorSample8, colorSample9, colorSample10;
	int colorSample11, colorSample12;
	float blurRadius, roundPixelSize;

	/**
	 * wallWidth and wallHeight are the output size: the screen size in double-wall mode, otherwise
	 * chosen by picQuality. picQuality also raises the downscale divisor in blurBackground.
	 */
	int wallWidth, wallHeight, shadeStyle, statusShadeStyle, picQuality;

	long lastClickTime = 0;

	ColorPicker colorPicker;
	SQLiteDatabase database;
	private TempletDatabaseHelper dbHelper;
	String mySong, templetTitle;
	PopupWindow songPopup, templetPopup;
	PopupWindow colorPopup, colorPickPopup;
	PopupWindow sdPopup;
	PopupWindow waitingPopup;
	private Button songSureButton, songCancelButton;
	private Button colorSureButton, colorCancelButton;
	private Button colorPickButton, colorSurePikButton, colorCancelPikButton;
	private Button sdCancelButton, sdSureButton;
	private Button templetSureButton, templetCancelButton;

	private View.OnTouchListener mainTouchListener = new MainTouchListener(this);

	private View.OnTouchListener buttonTouchListener = new MenuTouchListener(this);

	private View.OnClickListener clickListener = new ControlClickListener(this);

	Handler mainHandler = new MainHandler(this);

	/**
	 * Time of the back press that last showed the exit hint; a second press within 2000 ms exits.
	 */
	private long mPreviousBackTime = 0;

	private Boolean mainAspectLock;

	/**
	 * Request code for the background picker; the main picker uses 91620. Results with codes 6709
	 * and 67090 carry a "path" extra and become the new background and main picture.
	 */
	private static final int RESULT_PICK_IMAGE = 9162;

	/**
	 * Inserts the current layout as one row of the "user" table, stamped with the
	 * date-with-weekday string, a space, and HH:mm:ss. Flags go in as 1 or 0 under short column
	 * names. The database field must already be open, which happens at the end of onCreate.
	 */
	static void saveAsTemplet(MainActivity activity) {
		String time = SystemUtils.formatDate("HH:mm:ss");
		String date = SystemUtils.getDateWithWeekday();
		ContentValues values = new ContentValues();
		values.put("title", activity.templetTitle);
		values.put("time", date + " " + time);
		values.put("titleHight", activity.titleHeight);
		values.put("roundPxSize", activity.roundPixelSize);
		values.put("mainImgShowWidth", activity.mainShowWidth);
		values.put("mainImgShowHight", activity.mainShowHeight);
		values.put("radiusSize", activity.blurRadius);
		int onlyColor = activity.onlyColorMode ? 1 : 0;
		int hideMain = activity.mainHidden ? 1 : 0;
		int shadeStatus = activity.shadeStatusEnabled ? 1 : 0;
		int shadeMain = activity.shadeMainEnabled ? 1 : 0;
		values.put("oc", onlyColor);
		values.put("hm", hideMain);
		values.put("ss", shadeStatus);
		values.put("sm", shadeMain);
		values.put("picShadeStyle", activity.shadeStyle);
		values.put("picStatShadeStyle", activity.statusShadeStyle);
		activity.database.insert("user", null, values);
		Toast.makeText(activity.activity, "已存储为模板", Toast.LENGTH_LONG).show();
	}

	/**
	 * Produces backgroundBitmap from source. A radius of 0 uses the image unchanged. Otherwise the image
	 * is downscaled by a factor that grows with the radius (capped at radius 8) plus picQuality,
	 * and then blurred or mosaicked. For example, radius 22 and picQuality 1 give scale 9, so
	 * 1080x1920 becomes 120x213.
	 */
	static void blurBackground(MainActivity activity, Bitmap source) {
		if (activity.blurRadius == 0.0F) {
			activity.backgroundBitmap = source;
		} else {
			// shrink first so the blur works on fewer pixels
			float scale;
			// Below radius 8 the divisor follows the radius; from 8 upward it stays at picQuality
			// + 8, so larger radii blur more without shrinking further. Example: radius 5 and
			// picQuality 2 give scale 7, so 1080x1920 becomes 154x274.
			if (activity.blurRadius < 8.0F) {
				scale = activity.blurRadius + activity.picQuality;
			} else {
				scale = activity.picQuality + 8;
			}
			int width = source.getWidth();
			int height = source.getHeight();
			Bitmap.Config configBmp;
			// ARGB_8888 keeps 32 bits per pixel; RGB_565 uses 16 bits and has no alpha, halving
			// memory.
			if (activity.highQuality) {
				configBmp = Bitmap.Config.ARGB_8888;
			} else {
				configBmp = Bitmap.Config.RGB_565;
			}
			activity.scaledBitmap = Bitmap.createBitmap((int) (width / scale),
					(int) (height / scale), configBmp);
			Canvas canvas = new Canvas(activity.scaledBitmap);
			// The canvas scale maps the whole source onto the smaller bitmap, so drawing at 0,0
			// fills it, and bitmap filtering smooths the sampling while shrinking.
			canvas.scale(1.0F / scale, 1.0F / scale);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			canvas.drawBitmap(source, 0.0F, 0.0F, paint);
			// The mosaic cell is the truncated radius plus 1, so it is at least 1 even for a
			// radius such as 0.5; the blur path passes the truncated radius alone.
			if (activity.mosaicEnabled) {
				activity.scaledBitmap = ImageUtils.toMosaic(activity.scaledBitmap,
						(int) activity.blurRadius + 1, configBmp);
			} else {
				activity.scaledBitmap = ImageUtils.fastBlur(activity.scaledBitmap,
						(int) activity.blurRadius, true);
			}
			// scaledBitmap and backgroundBitmap now refer to the same small bitmap;
			// composeWallpaper scales it back up to the output size later.
			activity.backgroundBitmap = activity.scaledBitmap;
		}
	}

	/**
	 * Drops the reference to the colour popup; the window is not dismissed here.
	 */
	static void releaseColorPopup(MainActivity activity, PopupWindow window) {
		activity.colorPopup = null;
	}

	/**
	 * Does nothing when the file is absent.
	 */
	private static void deleteLocalFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Static entry for the helper classes; returns whether the app details screen could be
	 * started.
	 */
	static boolean openSettings(MainActivity activity, int requestCode) {
		return activity.openAppDetailsSettings(requestCode);
	}

	/**
	 * Composes with the routine for the current mode, then writes wallpaperBitmap to a new path
	 * from ImageUtils. wallpaperPath keeps that path so a later scan or message can refer to the
	 * file.
	 */
	static void saveWallpaperImage(MainActivity activity) {
		if (activity.onlyColorMode) {
			activity.composeWallpaperSimple();
		} else {
			activity.composeWallpaper();
		}
		activity.wallpaperPath = ImageUtils.getNewImagePath();
		SystemUtils.saveBitmap(activity.wallpaperBitmap, activity.wallpaperPath);
	}

	/**
	 * Broadcasts ACTION_MEDIA_MOUNTED for the whole external storage root; scanMediaFile is the
	 * per-file alternative.
	 */
	static void broadcastMediaMounted(MainActivity activity) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
		intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
		activity.sendBroadcast(intent);
	}

	/**
	 * Saving runs on a SaveBackgroundThread so composing and writing a full-size bitmap stay off
	 * the UI thread.
	 */
	static void startSaveBackgroundThread(MainActivity activity) {
		new SaveBackgroundThread(activity).start();
	}

	/**
	 * Draws a placeholder in place of the main picture. A hidden main picture gets a 1x1
	 * transparent bitmap. Otherwise a wide x hight ARGB_4444 bitmap is filled with
	 * semi-transparent black and rounded by roundPixelSize. The placeholder replaces sourceBitmap,
	 * so setRoundSize rounds it as well.
	 */
	private void refreshBlurPreview(int wide, int hight) {
		if (mainHidden) {
			previewBitmap = Bitmap.createBitmap(1, 1,
					Bitmap.Config.ARGB_4444);
			previewBitmap.eraseColor(Color.TRANSPARENT);
		} else {
			sourceBitmap = Bitmap.createBitmap(wide, hight,
					Bitmap.Config.ARGB_4444);
			sourceBitmap.eraseColor(0x66000000);
			previewBitmap = ImageUtils.toRoundedBitmap(sourceBitmap,
					roundPixelSize, highQuality);
		}
		mainImageView.setImageBitmap(previewBitmap);
	}

	/**
	 * Sizes the shade behind the main picture to its width and 48/42 of its height, in int
	 * arithmetic: hight 640 gives 30720 / 42 = 731. The view spans the full screenHeight; with the
	 * shade off its image is cleared.
	 */
	private void refreshShadeMain(int wide, int hight) {
		if (shadeMainEnabled) {
			double shadeWide = wide;
			double shadeHigh = hight * 48 / 42;
			Bitmap shadeBitmap = ImageUtils.scaleBitmap(shadeBackBitmap, shadeWide, shadeHigh);
			shadeBackView.setImageBitmap(shadeBitmap);
			RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) shadeBackView
					.getLayoutParams();
			parmas.width = (int) shadeWide;
			parmas.height = screenHeight;
			shadeBackView.setLayoutParams(parmas);
		} else {
			shadeBackView.setImageDrawable(null);
		}
	}

	/**
	 * Switches between editing and full-screen preview. Hiding the control bar sets
	 * FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and showing it clears both. controlsVisible must
	 * track the bar's visibility or the toggle goes out of step.
	 */
	static void toggleControls(MainActivity activity) {
		WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
		if (activity.controlsVisible) {
			activity.controlsVisible = false;
			activity.controlLayout.setVisibility(View.GONE);
			attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attributes);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			activity.controlsVisible = true;
			activity.controlLayout.setVisibility(View.VISIBLE);
			attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attributes);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Asks the media scanner to index this one file with the MIME type looked up for the png
	 * extension.
	 */
	static void scanMediaFile(MainActivity activity, String path) {
		new MediaScanHelper(activity).scanFiles(new String[] { path },
				new String[] { MimeTypeMap.getSingleton().getMimeTypeFromExtension("png") });
	}

	/**
	 * Opens this app's system details page. It goes through the activity field, so onCreate must
	 * have run. Any Throwable, such as having no activity to handle the intent, leaves the result
	 * false.
	 */
	final boolean openAppDetailsSettings(int requestCode) {
		boolean started = false;
		try {
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
					Uri.parse("package:" + activity.getPackageName()));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			activity.startActivityForResult(intent, requestCode);
			started = true;
		} catch (Throwable e) {
		}
		return started;
	}

	/**
	 * Width follows the argument while height stays at screenHeight; the view's parent must be a
	 * RelativeLayout or the cast throws.
	 */
	private void setMainImageWidth(int width) {
		RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) mainImageView
				.getLayoutParams();
		parmas.width = width;
		parmas.height = screenHeight;
		mainImageView.setLayoutParams(parmas);
	}

	/**
	 * Centers the main picture by giving the left spacer half the free width: screen 1080 and main
	 * 1005 give 75 / 2 = 37.
	 */
	private void setLeftViewWidth(int mainWidth) {
		LinearLayout.LayoutParams parmas1 = (LinearLayout.LayoutParams) leftView
				.getLayoutParams();
		parmas1.width = (screenWidth - mainWidth) / 2;
		leftView.setLayoutParams(parmas1);
	}

	/**
	 * Double-wall output is passed on as composed, two screens wide. Single output is rescaled to
	 * screenWidth x screenWidth*16/9, so on a 1080-wide screen 720x1280 becomes 1080x1920. An
	 * IOException from the system is printed and otherwise dropped.
	 */
	static void applyWallpaper(MainActivity activity) {
		if (activity.onlyColorMode) {
			activity.composeWallpaperSimple();
		} else {
			activity.composeWallpaper();
		}
		if (activity.doubleWall) {
			activity.finalWallpaper = activity.wallpaperBitmap;
		} else {
			activity.finalWallpaper = ImageUtils.scaleBitmap(activity.wallpaperBitmap,
					activity.screenWidth, (activity.screenWidth << 4) / 9);
		}
		WallpaperManager wallpaperManager = (WallpaperManager) activity
				.getSystemService(Context.WALLPAPER_SERVICE);
		try {
			wallpaperManager.setBitmap(activity.finalWallpaper);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Written only while external storage is mounted; mainOrBlur records which picker is about to
	 * open.
	 */
	private void saveMainImagePrefs() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("mainOrBlur", pickingMain);
			prefsEditor.putInt("mainImgShowWidth", mainShowWidth);
			prefsEditor.commit();
		}
	}

	/**
	 * Restores images from cached files at start. A stored main picture becomes the rounded
	 * preview and fills the colour swatches; without one a placeholder is drawn. The cached
	 * background is shown only when both the blur source and the blur cache load. Colour-only mode
	 * shows blurColor instead, and otherwise a fixed colour fills the view.
	 */
	private void loadMainImages() {
		sourceBitmap = ImageUtils.loadBitmapFromPath(ImageUtils
				.getMainImagePath(), highQuality);
		if (null != sourceBitmap) {
			if (mainHidden) {
				previewBitmap = Bitmap.createBitmap(1, 1,
						Bitmap.Config.ARGB_4444);
				previewBitmap.eraseColor(Color.TRANSPARENT);
			} else {
				previewBitmap = ImageUtils.toRoundedBitmap(sourceBitmap,
						roundPixelSize, highQuality);
			}
			mainImageView.setImageBitmap(previewBitmap);
			updateColorSwatches();
		} else {
			refreshBlurPreview(mainShowWidth, mainShowHeight);
		}
		blurBitmap = ImageUtils.loadBitmapFromPath(ImageUtils.getBlurImagePath(),
				highQuality);
		backgroundBitmap = ImageUtils.loadBitmapFromPath(ImageUtils.getBlurCachePath(),
				highQuality);
		if (null != backgroundBitmap && null != blurBitmap) {
			if (onlyColorMode) {
				blurImageView.setBackgroundColor(blurColor);
			} else {
				blurImageView.setImageBitmap(backgroundBitmap);
			}
		} else {
			if (onlyColorMode) {
				blurImageView.setBackgroundColor(blurColor);
			} else {
				blurImageView.setBackgroundColor(0xffebecdc);
			}
		}
	}

	/**
	 * Samples a 4x3 grid at x = w/5, 2w/5, 3w/5, 4w/5 and y = h/4, h/2, 3h/4 of the stored main
	 * size, reading from previewBitmap. For 800x600 that is x 160, 320, 480, 640 and y 150, 300,
	 * 450. The size check keeps every sample inside the preview, whose size can differ from the
	 * stored one.
	 */
	private void updateColorSwatches() {
		if (!mainHidden) {
			int bitmapWide = previewBitmap.getWidth();
			int bitmapHight = previewBitmap.getHeight();
			if (mainImgWidth <= bitmapWide & mainImgHeight <= bitmapHight) {
				colorSample1 = previewBitmap.getPixel(mainImgWidth / 5,
						mainImgHeight / 4);
				colorSample2 = previewBitmap.getPixel(mainImgWidth / 5,
						(mainImgHeight << 1) / 4);
				colorSample3 = previewBitmap.getPixel(mainImgWidth / 5,
						mainImgHeight * 3 / 4);

				colorSample4 = previewBitmap.getPixel((mainImgWidth << 1) / 5,
						mainImgHeight / 4);
				colorSample5 = previewBitmap.getPixel((mainImgWidth << 1) / 5,
						(mainImgHeight << 1) / 4);
				colorSample6 = previewBitmap.getPixel((mainImgWidth << 1) / 5,
						mainImgHeight * 3 / 4);

				colorSample7 = previewBitmap.getPixel(mainImgWidth * 3 / 5,
						mainImgHeight / 4);
				colorSample8 = previewBitmap.getPixel(mainImgWidth * 3 / 5,
						(mainImgHeight << 1) / 4);
				colorSample9 = previewBitmap.getPixel(mainImgWidth * 3 / 5,
						mainImgHeight * 3 / 4);

				colorSample10 = previewBitmap.getPixel((mainImgWidth << 2) / 5,
						mainImgHeight / 4);
				colorSample11 = previewBitmap.getPixel(
						(mainImgWidth << 2) / 5, (mainImgHeight << 1) / 4);
				colorSample12 = previewBitmap.getPixel(
						(mainImgWidth << 2) / 5, mainImgHeight * 3 / 4);

				colorSwatch1.setImageBitmap(ImageUtils.createColorCircle(colorSample1));
				colorSwatch2.setImageBitmap(ImageUtils.createColorCircle(colorSample2));
				colorSwatch3.setImageBitmap(ImageUtils.createColorCircle(colorSample3));

				colorSwatch4.setImageBitmap(ImageUtils.createColorCircle(colorSample4));
				colorSwatch5.setImageBitmap(ImageUtils.createColorCircle(colorSample5));
				colorSwatch6.setImageBitmap(ImageUtils.createColorCircle(colorSample6));

				colorSwatch7.setImageBitmap(ImageUtils.createColorCircle(colorSample7));
				colorSwatch8.setImageBitmap(ImageUtils.createColorCircle(colorSample8));
				colorSwatch9.setImageBitmap(ImageUtils.createColorCircle(colorSample9));

				colorSwatch10.setImageBitmap(ImageUtils.createColorCircle(colorSample10));
				colorSwatch11.setImageBitmap(ImageUtils.createColorCircle(colorSample11));
				colorSwatch12.setImageBitmap(ImageUtils.createColorCircle(colorSample12));
			}
		}
	}

	/**
	 * Maps the screen layout onto wallpaper pixels, computing each value in int before widening,
	 * so fractions drop. Take screen 1080x1920, wall 720x1280, title 76 and main 1005x640. That
	 * gives currHeight 50, statusBar scaled likewise, mainWide 670, mainHigh 426 * 48 / 42 = 486
	 * and mainSideLeft 37 * 720 / 1080 = 24.
	 */
	final void composeWallpaper() {
		double currHeight = (titleHeight * wallHeight) / screenHeight;
		double statusBarHeight = (statusBarHeight_Pixel * wallHeight)
				/ screenHeight;
		double mainWide = (mainShowWidth * wallWidth) / screenWidth;
		double mainHigh = ((mainShowHeight * wallHeight) / screenHeight) * 48
				/ 42;
		double mainSideLeft = ((screenWidth - mainShowWidth) / 2) * wallWidth
				/ screenWidth;
		if (doubleWall) { // 双屏壁纸
			// The background spans two wallpapers side by side; in this mode onCreate sets
			// wallWidth to screenWidth.
			backgroundBitmap = ImageUtils.scaleBitmap(backgroundBitmap,
					wallWidth << 1, wallHeight);
			// wallpaperBitmap starts empty and gathers the foreground layers (shade, main picture,
			// status shade); the background is joined at the end.
			Bitmap.Config configBmp = highQuality ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.ARGB_4444;
			wallpaperBitmap = Bitmap.createBitmap(wallWidth, wallHeight,
					configBmp);
			if (shadeMainEnabled) {
				// Overwrites the shared shadeBackBitmap field with its scaled copy, which
				// refreshShadeMain also reads.
				shadeBackBitmap = ImageUtils.scaleBitmap(shadeBackBitmap, mainWide,
						mainHigh);
				wallpaperBitmap = ImageUtils.overlayAtPosition(
						wallpaperBitmap, shadeBackBitmap, (int) mainSideLeft,
						(int) currHeight, false, highQuality);
			}
			Bitmap mainPreview = doubleWall ? ImageUtils.scaleBitmap(previewBitmap,
					mainShowWidth, mainShowHeight) : null;
			wallpaperBitmap = ImageUtils.overlayAtPosition(
					wallpaperBitmap, mainPreview, (int) mainSideLeft,
					(int) currHeight, true, highQuality);
			// Decoded afresh from class resources on each call and scaled to wallWidth x
			// wallWidth*5/18, e.g. 720x200. It goes onto the foreground at the status bar height
			// and also onto the wide background through overlayAtRight.
			if (shadeStatusEnabled) {
				InputStream orig = getClass().getResourceAsStream(statusShadePath);
				Bitmap statusBitmap = BitmapFactory.decodeStream(orig);
				statusBitmap = ImageUtils.scaleBitmap(statusBitmap, wallWidth,
						wallWidth * 5 / 18);
				wallpaperBitmap = ImageUtils.overlayAtPosition(
						wallpaperBitmap, statusBitmap, 0, (int) statusBarHeight,
						false, highQuality);
				backgroundBitmap = ImageUtils.overlayAtRight(backgroundBitmap,
						statusBitmap, 0, (int) statusBarHeight, true,
						highQuality);
			}
			// Final layering: a screenWidth*2 x screenHeight canvas takes the background at 0,0,
			// then the foreground layer on top at 0,0, so the main picture lands on the first
			// screen.
			Bitmap doubleWidthBitmap = Bitmap.createBitmap(screenWidth << 1, screenHeight,
					Bitmap.Config.ARGB_8888);
			doubleWidthBitmap = ImageUtils.overlayAtPosition(doubleWidthBitmap, backgroundBitmap,
					0, 0, false, highQuality);
			wallpaperBitmap = ImageUtils.overlayAtPosition(doubleWidthBitmap,
					wallpaperBitmap, 0, 0, false, highQuality);
		} else { // 单屏壁纸
			// Single wallpaper: the background is scaled to exactly the output size, the shade (if
			// on) is laid on it at the main picture's position, and the preview goes on top.
			backgroundBitmap = ImageUtils.scaleBitmap(backgroundBitmap, wallWidth,
					wallHeight);
			if (shadeMainEnabled) {
				wallpaperBitmap = ImageUtils.scaleBitmap(shadeBackBitmap, mainWide,
						mainHigh);
				wallpaperBitmap = ImageUtils.overlayAtPosition(backgroundBitmap,
						wallpaperBitmap, (int) mainSideLeft, (int) currHeight,
						false, highQuality);
			} else {
				// Without the shade the base is the scaled background bitmap itself.
				wallpaperBitmap = backgroundBitmap;
			}
			wallpaperBitmap = ImageUtils.overlayAtPosition(
					wallpaperBitmap, previewBitmap, (int) mainSideLeft,
					(int) currHeight, false, highQuality);
			if (shadeStatusEnabled) {
				InputStream orig = getClass().getResourceAsStream(statusShadePath);
				Bitmap statusBitmap = BitmapFactory.decodeStream(orig);
				statusBitmap = ImageUtils.scaleBitmap(statusBitmap, wallWidth,
						wallWidth * 5 / 18);
				wallpaperBitmap = ImageUtils.overlayAtPosition(
						wallpaperBitmap, statusBitmap, 0, (int) statusBarHeight,
						false, highQuality);
			}
		}
	}

	/**
	 * Colour-only version. It uses the same layout numbers as composeWallpaper, but the base is a
	 * plain bitmap filled with blurColor, two wallpapers wide in double-wall mode. The status
	 * shade is drawn at the left and again through overlayAtRight on the same image.
	 */
	final void composeWallpaperSimple() {
		double currHeight = (titleHeight * wallHeight) / screenHeight;
		double statusBarHeight = (statusBarHeight_Pixel * wallHeight)
				/ screenHeight;
		double mainWide = (mainShowWidth * wallWidth) / screenWidth;
		double mainHigh = (((mainShowHeight * wallHeight) / screenHeight) * 48) / 42;
		double mainSideLeft = ((screenWidth - mainShowWidth) / 2) * wallWidth / screenWidth;
		Bitmap.Config configBmp;
		if (highQuality) {
			configBmp = Bitmap.Config.ARGB_8888;
		} else {
			configBmp = Bitmap.Config.RGB_565;
		}
		Bitmap emptyBitmap;
		if (doubleWall) {
			emptyBitmap = Bitmap.createBitmap(wallWidth << 1, wallHeight,
					configBmp);
		} else {
			emptyBitmap = Bitmap.createBitmap(wallWidth, wallHeight, configBmp);
		}
		emptyBitmap.eraseColor(blurColor);
		if (shadeMainEnabled) {
			backdropBitmap = ImageUtils.scaleBitmap(shadeBackBitmap, mainWide,
					mainHigh);
			backdropBitmap = ImageUtils.overlayAtPosition(
					emptyBitmap, backdropBitmap, (int) mainSideLeft,
					(int) currHeight, true, highQuality);
		} else {
			backdropBitmap = emptyBitmap;
		}
		wallpaperBitmap = ImageUtils.overlayAtPosition(
				backdropBitmap, previewBitmap, (int) mainSideLeft,
				(int) currHeight, false, highQuality);
		if (shadeStatusEnabled) {
			InputStream orig = getClass().getResourceAsStream(statusShadePath);
			Bitmap statusBitmap = BitmapFactory.decodeStream(orig);
			statusBitmap = ImageUtils.scaleBitmap(statusBitmap, wallWidth,
					wallWidth * 5 / 18);
			wallpaperBitmap = ImageUtils.overlayAtPosition(
					wallpaperBitmap, statusBitmap, 0, (int) statusBarHeight,
					false, highQuality);
			wallpaperBitmap = ImageUtils.overlayAtRight(
					wallpaperBitmap, statusBitmap, 0, (int) statusBarHeight,
					true, highQuality);
		}
	}

	/**
	 * Persists the editor settings only while external storage is mounted. Keys such as picHD,
	 * isHighQuality and the shade flags are read in onCreate but not written here.
	 */
	public final void savePrefs() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			prefsEditor = prefs.edit();
			prefsEditor.putFloat("radiusSize", blurRadius);
			prefsEditor.putBoolean("isVir", virVisible);

			prefsEditor.putFloat("roundPxSize", roundPixelSize);
			prefsEditor.putInt("titleHight", titleHeight);
			prefsEditor.putBoolean("isOnlyColor", onlyColorMode);
			prefsEditor.putInt("blurImageColor", blurColor);
			prefsEditor.putInt("mainImgShowHight", mainShowHeight);
			prefsEditor.putInt("mainImgShowWidth", mainShowWidth);
			prefsEditor.putInt("mainImgSizeWidth", mainImgWidth);
			prefsEditor.putInt("mainImgSizeHight", mainImgHeight);
			prefsEditor.putBoolean("isMainToBlur", mainToBlur);
			prefsEditor.putBoolean("isFirstPem", firstPermission);
			prefsEditor.putString("my_song", mySong);
			prefsEditor.putBoolean("isDoubleWall", doubleWall);
			prefsEditor.commit();
		}
	}

	/**
	 * Re-rounds from sourceBitmap each time, so sourceBitmap must be non-null; the label shows the
	 * value truncated to an int, and roundPixelSize is left unchanged.
	 */
	public final void setRoundSize(float value) {
		roundValueText.setText("" + (int) value);
		previewBitmap = ImageUtils.toRoundedBitmap(sourceBitmap, value,
				highQuality);
		mainImageView.setImageBitmap(previewBitmap);
	}

	/**
	 * Only tints the background view; blurColor itself is left to the caller.
	 */
	public final void setBlurColor(int value) {
		blurImageView.setBackgroundColor(value);
	}

	/**
	 * Stores firstRun under isFirst134 while storage is mounted; onCreate reads the same key to
	 * decide whether to post message 12.
	 */
	public final void saveFirstRunFlag() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("isFirst134", firstRun);
			prefsEditor.commit();
		}
	}

	/**
	 * Changing the width discards the current main picture. Both bitmaps are recycled and the
	 * cached main file deleted, so the next start shows a placeholder until a new picture is
	 * picked. The spacer and view are resized and a placeholder and shade are drawn at value x
	 * mainShowHeight; mainShowWidth is not assigned here.
	 */
	public final void setMainWidth(int value) {
		widthValueText.setText("" + value);
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		deleteLocalFile(ImageUtils.getMainImagePath());
		setLeftViewWidth(value);
		setMainImageWidth(value);
		refreshBlurPreview(value, mainShowHeight);
		refreshShadeMain(value, mainShowHeight);
	}

	/**
	 * Resets the five adjustment icons to their drawables and the five tip texts to white.
	 */
	protected final void applyThemeIcons() {
		blurIcon.setImageResource(R.drawable.blur);
		titleHeightIcon.setImageResource(R.drawable.title_hight);
		roundIcon.setImageResource(R.drawable.round);
		widthIcon.setImageResource(R.drawable.main_width);
		heightIcon.setImageResource(R.drawable.main_hight);

		tipText1.setTextColor(Color.WHITE);
		tipText2.setTextColor(Color.WHITE);
		tipText3.setTextColor(Color.WHITE);
		tipText4.setTextColor(Color.WHITE);
		tipText5.setTextColor(Color.WHITE);

	}

	/**
	 * Caps the title-height bar at screenHeight - value so title plus main fit the screen, e.g.
	 * 1920 - 640 = 1280. Then, as in setMainWidth, it drops the main picture and redraws the
	 * placeholders; mainShowHeight is not assigned here.
	 */
	public final void setMainHeight(int value) {
		mainHeightValueText.setText("" + value);
		titleHeightSeekBar.setMax(screenHeight - value);
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		deleteLocalFile(ImageUtils.getMainImagePath());
		refreshBlurPreview(mainShowWidth, value);
		refreshShadeMain(mainShowWidth, value);
	}

	/**
	 * GONE makes all five adjustment panels take no layout space.
	 */
	protected final void hideAdjustPanels() {
		blurPanel.setVisibility(View.GONE);
		titleHeightPanel.setVisibility(View.GONE);
		roundPanel.setVisibility(View.GONE);
		mainWidthPanel.setVisibility(View.GONE);
		mainHeightPanel.setVisibility(View.GONE);
	}

	/**
	 * Counterpart of setMainHeight: limits the main-height bar to screenHeight - value - 10, which
	 * matches the 10-pixel offset onCreate gives that bar's progress. The spacer above the main
	 * picture takes the new height at once; titleHeight is not assigned here.
	 */
	public final void setTitleHeight(int value) {
		titleHeightValueText.setText("" + value);
		mainHeightSeekBar.setMax(screenHeight - value - 10);
		LinearLayout.LayoutParams parmas1 = (LinearLayout.LayoutParams) titleHeightView
				.getLayoutParams();
		parmas1.height = value;
		titleHeightView.setLayoutParams(parmas1);
	}

	/**
	 * Full-screen focusable popup with a null background. Like the other popups here, it is shown
	 * at 0,0 on a newly inflated activity_main view used as the parent for showAtLocation.
	 */
	protected final void showWaitingPopup() {
		View contentView = LayoutInflater.from(
				MainActivity.this).inflate(R.layout.pic_waiting, null);
		waitingPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		waitingPopup.setContentView(contentView);
		View rootView = LayoutInflater.from(MainActivity.this)
				.inflate(R.layout.activity_main, null);
		waitingPopup.setBackgroundDrawable(null);
		waitingPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Builds the colour wheel with saturation and value bars, starting at blurColor; lastColor
	 * keeps the colour in force when the popup opened. Wheel changes go to BlurColorListener and
	 * the three buttons to the shared click listener.
	 */
	protected final void showColorPopup() {
		View contentView = LayoutInflater.from(
				MainActivity.this).inflate(R.layout.popup_color, null);
		colorPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		colorPopup.setContentView(contentView);
		colorPicker = (ColorPicker) contentView.findViewById(R.id.picker);
		SaturationBar saturationBar = (SaturationBar) contentView
				.findViewById(R.id.saturationbar);
		ValueBar valueBar = (ValueBar) contentView.findViewById(R.id.valuebar);
		colorSureButton = (Button) contentView.findViewById(R.id.btn_color_sure);
		colorCancelButton = (Button) contentView
				.findViewById(R.id.btn_color_cancel);
		colorPickButton = (Button) contentView.findViewById(R.id.btn_color_pik);

		colorSureButton.setOnClickListener(clickListener);
		colorCancelButton.setOnClickListener(clickListener);
		colorPickButton.setOnClickListener(clickListener);

		colorPicker.addSaturationBar(saturationBar);
		colorPicker.addValueBar(valueBar);

		colorPicker.setColor(blurColor);
		colorPicker.setOldCenterColor(blurColor);

		lastColor = blurColor;

		colorPicker.setOnColorChangedListener(new BlurColorListener(this));

		View rootView = LayoutInflater.from(MainActivity.this)
				.inflate(R.layout.activity_main, null);
		colorPopup.setBackgroundDrawable(null);

		colorPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Title entry for saving a template; the EditText is kept in templetTitleEdit so the confirm
	 * handler can read it.
	 */
	protected final void showTempletTitlePopup() {
		View contentView = LayoutInflater.from(
				MainActivity.this).inflate(
				R.layout.popup_set_templet_title, null);

		templetPopup = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		templetPopup.setContentView(contentView);
		templetSureButton = (Button) contentView
				.findViewById(R.id.btn_templet_title_sure);
		templetCancelButton = (Button) contentView
				.findViewById(R.id.btn_templet_title_cancel);
		templetTitleEdit = (EditText) contentView.findViewById(R.id.et_templet_title);

		templetSureButton.setOnClickListener(clickListener);
		templetCancelButton.setOnClickListener(clickListener);

		View rootView = LayoutInflater.from(MainActivity.this)
				.inflate(R.layout.activity_main, null);
		templetPopup.setBackgroundDrawable(null);
		templetPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * The edit box starts with the current mySong text.
	 */
	protected final void showSongPopup() {
		View contentView = LayoutInflater.from(
				MainActivity.this).inflate(
				R.layout.popup_song_pik, null);
		songPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		songPopup.setContentView(contentView);
		songSureButton = (Button) contentView
				.findViewById(R.id.btn_song_sure_pik);
		songCancelButton = (Button) contentView
				.findViewById(R.id.btn_song_cancel_pik);
		songEdit = (EditText) contentView.findViewById(R.id.et_song);
		songEdit.setText(mySong);
		songSureButton.setOnClickListener(clickListener);
		songCancelButton.setOnClickListener(clickListener);

		View rootView = LayoutInflater.from(MainActivity.this)
				.inflate(R.layout.activity_main, null);
		songPopup.setBackgroundDrawable(null);
		songPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Text-entry popup for a colour; the typed text stays in colorEdit for the confirm handler.
	 */
	protected final void showColorInputPopup() {
		View contentView = LayoutInflater.from(
				MainActivity.this).inflate(
				R.layout.popup_color_pik, null);
		colorPickPopup = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		colorPickPopup.setContentView(contentView);
		colorSurePikButton = (Button) contentView
				.findViewById(R.id.btn_color_sure_pik);
		colorCancelPikButton = (Button) contentView
				.findViewById(R.id.btn_color_cancel_pik);
		colorEdit = (EditText) contentView.findViewById(R.id.et_color);
		colorSurePikButton.setOnClickListener(clickListener);
		colorCancelPikButton.setOnClickListener(clickListener);

		View rootView = LayoutInflater.from(MainActivity.this)
				.inflate(R.layout.activity_main, null);
		colorPickPopup.setBackgroundDrawable(null);
		colorPickPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Full-screen confirm dialog whose two buttons go to the shared click listener.
	 */
	protected final void showSdDialog() {
		View contentView = LayoutInflater.from(
				MainActivity.this).inflate(
				R.layout.popup_sd_dialog, null);
		sdPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		sdPopup.setContentView(contentView);
		sdCancelButton = (Button) contentView.findViewById(R.id.btn_sd_cancel);
		sdSureButton = (Button) contentView.findViewById(R.id.btn_sd_sure);
		sdCancelButton.setOnClickListener(clickListener);
		sdSureButton.setOnClickListener(clickListener);

		View rootView = LayoutInflater.from(MainActivity.this)
				.inflate(R.layout.activity_main, null);
		sdPopup.setBackgroundDrawable(null);
		sdPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Runs only when the isFinishWipeCache preference is on.
	 */
	public final void clearCacheIfNeeded() {
		if (wipeCacheOnExit) {
			// run here, not on its own thread: the second back press exits right after
			new ClearTempThread(this).run();
		}
	}

	/**
	 * Composes the picture, writes it to the share path and offers it through ACTION_SEND as a
	 * file Uri inside a chooser. The same path is written again on every share.
	 */
	public final void shareImage() {
		if (onlyColorMode) {
			composeWallpaperSimple();
		} else {
			composeWallpaper();
		}
		String imgPath = ImageUtils.getSharePath();
		SystemUtils.saveBitmap(wallpaperBitmap, imgPath);
		File imgFile = new File(imgPath);
		Uri uri = Uri.fromFile(imgFile);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Share successful");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "分享图片"));
	}

	/**
	 * pickingMain is set to false and stored before launch; the picker's result returns under
	 * RESULT_PICK_IMAGE.
	 */
	public final void pickBlurImage() {
		pickingMain = false;
		saveMainImagePrefs();
		Intent photo = new Intent(MainActivity.this,
				PickOrTakeImageActivity.class);
		startActivityForResult(photo, RESULT_PICK_IMAGE);// 打开相册
	}

	/**
	 * While the main picture is hidden this only shows a toast; otherwise it works like
	 * pickBlurImage with request code 91620.
	 */
	public final void pickMainImage() {
		if (!mainHidden) {
			pickingMain = true;
			saveMainImagePrefs();
			Intent photo = new Intent(MainActivity.this,
					PickOrTakeImageActivity.class);
			startActivityForResult(photo, 91620);// 打开相册
		} else {
			Toast.makeText(activity, "主图已被隐藏，可到设置中打开", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Two-step flow: picker results (9162, 91620) start a crop, and crop results (6709, 67090)
	 * carry the cropped file in the "path" extra. Cancelled results and missing data are ignored,
	 * except resultCode 404, which shows the error toast whatever the request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 6709:
				String blurImgPath = data.getStringExtra("path");
				if (null != blurImgPath) {
					Bitmap oldBlur = blurBitmap;
					blurBitmap = ImageUtils.loadBitmapFromPath(blurImgPath,
							highQuality);
					if (blurBitmap == null) {
						// the crop wrote no readable picture: keep the background shown
						blurBitmap = oldBlur;
						Toast.makeText(activity, "出错啦", Toast.LENGTH_SHORT).show();
						break;
					}
					// The new background is processed on RefreshThread, off the UI thread.
					RefreshThread refreshThread = new RefreshThread(this);
					refreshThread.start();
				}
				break;
			case RESULT_PICK_IMAGE:
				Uri destination = Uri.fromFile(new File(getCacheDir(),
						"cropped"));
				// 18:16 is two 9:16 screens side by side for double-wall output; a single
				// wallpaper uses 9:16.
				if (doubleWall) {
					ImageCropper.createCrop(data.getData(), destination)
							.aspectRatio(18, 16).start(this);
				} else {
					ImageCropper.createCrop(data.getData(), destination)
							.aspectRatio(9, 16).start(this);
				}
				return;
			case 91620:
				Uri mainDestination = Uri.fromFile(new File(getCacheDir(), "b"));
				// With the aspect lock on, the crop keeps the current on-screen ratio, e.g.
				// 1005:640; otherwise it uses 4:3.
				if (mainAspectLock) {
					MainImageCropper.createCrop(data.getData(), mainDestination)
							.aspectRatio(mainShowWidth, mainShowHeight).start(
									this);
				} else {
					MainImageCropper.createCrop(data.getData(), mainDestination)
							.aspectRatio(4, 3).start(this);
				}
				break;

			case 67090:
				String newMainPath = data.getStringExtra("path");
				if (null != newMainPath) {
					Bitmap oldSource = sourceBitmap;
					try {
						sourceBitmap = ImageUtils.loadBitmapFromPath(
								newMainPath, highQuality);
					} catch (Exception e) {
						refreshBlurPreview(mainShowWidth, mainShowHeight);
						e.printStackTrace();
					}
					if (sourceBitmap == null) {
						// the crop wrote no readable picture: keep the main picture shown
						sourceBitmap = oldSource;
						Toast.makeText(activity, "出错啦", Toast.LENGTH_SHORT).show();
						break;
					}
					// mainShowHeight turns the cropped height from wallpaper into screen pixels:
					// 426 * 1920 / 1280 = 639. The title bar's max shrinks to match, and
					// mainShowWidth stays as it was.
					mainImgWidth = sourceBitmap.getWidth();
					mainImgHeight = sourceBitmap.getHeight();
					mainShowHeight = mainImgHeight * screenHeight / wallHeight;
					titleHeightSeekBar.setMax(screenHeight - mainShowHeight);
					refreshShadeMain(mainShowWidth, mainShowHeight);
					setMainImageWidth(mainShowWidth);
					previewBitmap = ImageUtils.toRoundedBitmap(sourceBitmap,
							roundPixelSize, highQuality);
					mainImageView.setImageBitmap(previewBitmap);
					updateColorSwatches();
					// The upper-left grid sample, at (w/5, h/4), becomes the new background
					// colour.
					blurColor = colorSample1;
					setBlurColor(blurColor);
					// With mainToBlur set, ProcessImageThread runs next, in the background.
					if (mainToBlur) {
						ProcessImageThread processImageThread = new ProcessImageThread(
								this);
						processImageThread.start();
					}
				}
				break;
			default:
				break;
			}

		} else if (resultCode == 404) {
			Toast.makeText(activity, "出错啦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the screen in a fixed order: window flags, folders, preferences, sizes, shade
	 * resources, views and listeners, cached images, then the database. Sizes must exist before
	 * the seek bars get their ranges, and the shade bitmap before refreshShadeMain runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so content draws under translucent system
		// bars on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity = this;
		File workFile = new File(Environment.getExternalStorageDirectory()
				+ "/Pictures/Hydrogen");
		if (!workFile.exists()) {
			workFile.mkdirs();
		}
		File localDir = new File(ImageUtils.getTempDirPath());
		if (!localDir.exists()) {
			localDir.mkdirs();
		}

		// Every setting comes from the "info" preferences; on first run the defaults apply, e.g.
		// blur radius 22, corner 42 pixels, picture quality 1.
		prefs = getSharedPreferences("info", Context.MODE_APPEND);
		blurRadius = prefs.getFloat("radiusSize", 22);
		picQuality = prefs.getInt("picHD", 1);
		firstRun = prefs.getBoolean("isFirst134", true);
		highQuality = prefs.getBoolean("isHighQuality", true);
		roundPixelSize = prefs.getFloat("roundPxSize", 42);
		onlyColorMode = prefs.getBoolean("isOnlyColor", false);
		blurColor = prefs.getInt("blurImageColor", 0xffededed);
		shadeStatusEnabled = prefs.getBoolean("isShadeStatus", true);
		shadeMainEnabled = prefs.getBoolean("isShadeMain", true);
		shadeStyle = prefs.getInt("picShadeStyle", 1);
		mainAspectLock = prefs.getBoolean("isMainAspect", true);
		mainImgWidth = prefs.getInt("mainImgSizeWidth", 0);
		mainImgHeight = prefs.getInt("mainImgSizeHight", 0);
		mainToBlur = prefs.getBoolean("isMainToBlur", false);
		firstPermission = prefs.getBoolean("isFirstPem", true);
		mainHidden = prefs.getBoolean("isHideMain", false);
		mySong = prefs.getString("my_song", "十里楼台倚翠微，百花深处杜鹃啼。");
		doubleWall = prefs.getBoolean("isDoubleWall", false);
		wipeCacheOnExit = prefs.getBoolean("isFinishWipeCache", false);
		mosaicEnabled = prefs.getBoolean("isMosaic", false);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		// Height assumes a 16:9 screen from the width: 1080 gives 17280 / 9 = 1920.
		screenHeight = (screenWidth << 4) / 9;
		statusShadeStyle = prefs.getInt("picStatShadeStyle", 1);
		controlsVisible = true;

		// Shade styles 1 to 11 choose a bundled PNG loaded through the class resources; any other
		// value leaves shadeBackBitmap unset.
		switch (shadeStyle) {
		case 1:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back01.png"));
			break;
		case 2:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back02.png"));
			break;
		case 3:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back03.png"));
			break;
		case 4:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back04.png"));
			break;
		case 5:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back05.png"));
			break;
		case 6:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back06.png"));
			break;
		case 7:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back07.png"));
			break;
		case 8:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back08.png"));
			break;
		case 9:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back09.png"));
			break;
		case 10:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back10.png"));
			break;
		case 11:
			shadeBackBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable/shade_back11.png"));
			break;
		default:
			break;
		}

		// Only the path is kept for the status shade; it is decoded again wherever it is drawn.
		switch (statusShadeStyle) {
		case 1:
			statusShadePath = "/res/drawable/shade_status.png";
			break;
		case 2:
			statusShadePath = "/res/drawable/shade_status_2.png";
			break;
		case 3:
			statusShadePath = "/res/drawable/shade_status_3.png";
			break;
		case 4:
			statusShadePath = "/res/drawable/shade_status_4.png";
			break;
		case 5:
			statusShadePath = "/res/drawable/shade_status_5.png";
			break;
		case 6:
			statusShadePath = "/res/drawable/shade_status_6.png";
			break;
		case 7:
			statusShadePath = "/res/drawable/shade_status_7.png";
			break;
		case 8:
			statusShadePath = "/res/drawable/shade_status_8.png";
			break;
		case 9:
			statusShadePath = "/res/drawable/shade_status_9.png";
			break;
		case 10:
			statusShadePath = "/res/drawable/shade_status_10.png";
			break;
		case 11:
			statusShadePath = "/res/drawable/shade_status_11.png";
			break;
		default:
			break;
		}

		// Double-wall output matches the screen; otherwise picQuality 1 to 4 selects 720x1280,
		// 1080x1920, 1440x2560 or 2160x3840.
		if (doubleWall) {
			wallWidth = screenWidth;
			wallHeight = screenHeight;
		} else {
			switch (picQuality) {
			case 1:
				wallWidth = 720;
				wallHeight = 1280;
				break;
			case 2:
				wallWidth = 1080;
				wallHeight = 1920;
				break;
			case 3:
				wallWidth = 1440;
				wallHeight = 2560;
				break;
			case 4:
				wallWidth = 2160;
				wallHeight = 3840;
				break;
			default:
				break;
			}
		}

		// Layout defaults on a 1080-wide screen: main height 1920 / 3 = 640, main width 1080 * 67
		// / 72 = 1005, title height 1920 * 5 / 128 + 1 = 76.
		mainShowHeight = prefs.getInt("mainImgShowHight", screenHeight / 3);
		double mainRatio = screenWidth * 67 / 72;
		mainShowWidth = prefs.getInt("mainImgShowWidth", (int) mainRatio);
		double titleRatio = screenHeight * 5 / 128 + 1;
		titleHeight = prefs.getInt("titleHight", (int) titleRatio);

		blurImageView = (ImageView) findViewById(R.id.blur_image);
		mainImageView = (ImageView) findViewById(R.id.iv_main);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		wallpaperButton = (ImageView) findViewById(R.id.btn_wallpaper);
		settingButton = (Button) findViewById(R.id.btn_sittinged);
		virView = (TextView) findViewById(R.id.v_vir);

		controlLayout = (LinearLayout) findViewById(R.id.ll_control);
		chooseMainIcon = (ImageView) findViewById(R.id.iv_choose_main);
		chooseBlurIcon = (ImageView) findViewById(R.id.iv_choose_blur);
		shadeStatusImage = (ImageView) findViewById(R.id.iv_shade_status_image);

		// statusShadePath must already be set by the switch above when this decode runs.
		if (shadeStatusEnabled) {
			InputStream orig = getClass().getResourceAsStream(statusShadePath);
			Bitmap statusBitmap = BitmapFactory.decodeStream(orig);
			shadeStatusImage.setImageBitmap(statusBitmap);
		} else {
			shadeStatusImage.setImageDrawable(null);
		}
		blurIcon = (ImageView) findViewById(R.id.iv_blur);
		roundIcon = (ImageView) findViewById(R.id.iv_round);
		titleHeightIcon = (ImageView) findViewById(R.id.iv_title_hight);
		widthIcon = (ImageView) findViewById(R.id.iv_main_width);
		heightIcon = (ImageView) findViewById(R.id.iv_main_hight);
		blurIcon.setOnClickListener(clickListener);
		roundIcon.setOnClickListener(clickListener);
		titleHeightIcon.setOnClickListener(clickListener);
		widthIcon.setOnClickListener(clickListener);
		heightIcon.setOnClickListener(clickListener);

		imageTab = (TextView) findViewById(R.id.tv_image);
		paramTab = (TextView) findViewById(R.id.tv_param);
		imageTab.setOnClickListener(clickListener);
		paramTab.setOnClickListener(clickListener);
		imagePanel = (LinearLayout) findViewById(R.id.ll_image);
		paramPanel = (LinearLayout) findViewById(R.id.ll_param);

		tipText1 = (TextView) findViewById(R.id.tp1);
		tipText2 = (TextView) findViewById(R.id.tp2);
		tipText3 = (TextView) findViewById(R.id.tp3);
		tipText4 = (TextView) findViewById(R.id.tp4);
		tipText5 = (TextView) findViewById(R.id.tp5);
		tipText1.setOnClickListener(clickListener);
		tipText2.setOnClickListener(clickListener);
		tipText3.setOnClickListener(clickListener);
		tipText4.setOnClickListener(clickListener);
		tipText5.setOnClickListener(clickListener);

		dragHandle1 = (TextView) findViewById(R.id.ti1);
		dragHandle2 = (TextView) findViewById(R.id.ti2);
		dragHandle3 = (TextView) findViewById(R.id.ti3);
		dragHandle4 = (TextView) findViewById(R.id.ti4);
		dragHandle5 = (TextView) findViewById(R.id.ti5);
		dragHandle1.setOnTouchListener(mainTouchListener);
		dragHandle2.setOnTouchListener(mainTouchListener);
		dragHandle3.setOnTouchListener(mainTouchListener);
		dragHandle4.setOnTouchListener(mainTouchListener);
		dragHandle5.setOnTouchListener(mainTouchListener);

		blurValueText = (TextView) findViewById(R.id.tv_blur_show);
		titleHeightView = findViewById(R.id.v_title_hight);
		leftView = findViewById(R.id.v_left);
		shadeBackView = (ImageView) findViewById(R.id.iv_shade_back);
		saveButton = (ImageView) findViewById(R.id.btn_save);
		statusBarSpacer = (TextView) findViewById(R.id.v_high_about);

		// The blur bar runs from 0 to 50 and starts at the saved radius, truncated.
		blurSeekBar = (SeekBar) findViewById(R.id.sb_blur);
		blurSeekBar.setMax(50);
		blurSeekBar.setProgress((int) blurRadius);
		blurSeekBar.setOnSeekBarChangeListener(new BlurRadiusSeekBarListener(this));

		titleHeightSeekBar = (SeekBar) findViewById(R.id.sb_title_hight);
		// The title bar's max leaves room for the main picture below it.
		titleHeightSeekBar.setMax(screenHeight - mainShowHeight);
		titleHeightSeekBar.setProgress(titleHeight);
		titleHeightSeekBar.setOnSeekBarChangeListener(new TitleHeightSeekBarListener(
				this));

		roundSeekBar = (SeekBar) findViewById(R.id.sb_rounded);
		double roundMaxPixel;
		// The corner bar's max is half the larger of wallWidth and screenWidth, e.g. 720 against
		// 1080 gives 540.
		if (screenWidth <= wallWidth) {
			roundMaxPixel = wallWidth / 2;
		} else {
			roundMaxPixel = screenWidth / 2;
		}
		roundSeekBar.setMax((int) roundMaxPixel);
		roundSeekBar.setProgress((int) roundPixelSize);
		roundSeekBar.setOnSeekBarChangeListener(new RoundSeekBarListener(this));

		mainWidthSeekBar = (SeekBar) findViewById(R.id.sb_main_width);
		// Progress is the width minus 300 against a max of screenWidth - 300; the default width
		// 1005 sets progress 705.
		mainWidthSeekBar.setMax(screenWidth - 300);
		mainWidthSeekBar.setProgress(mainShowWidth - 300);
		mainWidthSeekBar.setOnSeekBarChangeListener(new MainWidthSeekBarListener(
				this));

		mainHeightSeekBar = (SeekBar) findViewById(R.id.sb_main_hight);
		// The height bar uses a 10-pixel offset and its max shrinks by titleHeight, the same rule
		// setTitleHeight applies later.
		mainHeightSeekBar.setMax(screenHeight - titleHeight - 10);
		mainHeightSeekBar.setProgress(mainShowHeight - 10);
		mainHeightSeekBar
				.setOnSeekBarChangeListener(new MainHeightSeekBarListener(this));

		blurLessText = (TextView) findViewById(R.id.tv_blur_less);
		blurPlusText = (TextView) findViewById(R.id.tv_blur_plus);

		roundPlusText = (TextView) findViewById(R.id.tv_round_plus);
		roundLessText = (TextView) findViewById(R.id.tv_round_less);

		mainWidthLessText = (TextView) findViewById(R.id.tv_main_width_less);
		mainWidthPlusText = (TextView) findViewById(R.id.tv_main_width_plus);

		titleHeightLessText = (TextView) findViewById(R.id.tv_title_hight_less);
		titleHeightPlusText = (TextView) findViewById(R.id.tv_title_hight_plus);

		mainHeightLessText = (TextView) findViewById(R.id.tv_main_hight_less);
		mainHeightPlusText = (TextView) findViewById(R.id.tv_main_hight_plus);

		roundValueText = (TextView) findViewById(R.id.tv_round_show);
		widthValueText = (TextView) findViewById(R.id.tv_main_width_show);
		titleHeightValueText = (TextView) findViewById(R.id.tv_title_hight_show);
		mainHeightValueText = (TextView) findViewById(R.id.tv_main_hight_show);
		blurLessText.setOnClickListener(clickListener);
		blurPlusText.setOnClickListener(clickListener);
		roundPlusText.setOnClickListener(clickListener);
		roundLessText.setOnClickListener(clickListener);
		mainWidthLessText.setOnClickListener(clickListener);
		mainWidthPlusText.setOnClickListener(clickListener);
		titleHeightLessText.setOnClickListener(clickListener);
		titleHeightPlusText.setOnClickListener(clickListener);
		mainHeightLessText.setOnClickListener(clickListener);
		mainHeightPlusText.setOnClickListener(clickListener);

		blurPanel = (LinearLayout) findViewById(R.id.ll_blur);
		titleHeightPanel = (LinearLayout) findViewById(R.id.ll_title_hight);
		roundPanel = (LinearLayout) findViewById(R.id.ll_round);
		mainWidthPanel = (LinearLayout) findViewById(R.id.ll_main_width);
		mainHeightPanel = (LinearLayout) findViewById(R.id.ll_main_hight);

		dragFinishButton = (Button) findViewById(R.id.drag_finish);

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

		addBlurIcon = (ImageView) findViewById(R.id.iv_add_blur);

		dragAboutButton = (Button) findViewById(R.id.drag_about);
		drawerLayout = (DrawerLayout) findViewById(R.id.dl);
		titleImageView = (ImageView) findViewById(R.id.iv_title);
		stylePickButton = (Button) findViewById(R.id.btn_style_pick);
		mySongText = (TextView) findViewById(R.id.tv_my_song);
		dragLayout = (RelativeLayout) findViewById(R.id.rl_drag);
		dragLayout.setOnClickListener(new MainClickListener(this));
		templetButton = (Button) findViewById(R.id.drag_templet);

		mySongText.setText(mySong);
		mySongText.setOnClickListener(clickListener);
		titleImageView.setOnClickListener(clickListener);

		// With isVir on, an extra spacer of screenHeight / 13 is shown, e.g. 1920 / 13 = 147.
		virVisible = prefs.getBoolean("isVir", false);
		if (virVisible) {
			virView.setHeight(screenHeight / 13);
		} else {
			virView.setHeight(0);
		}
		// The saved title gap, centring and shade are applied once before any image loads.
		LinearLayout.LayoutParams parmas1 = (LinearLayout.LayoutParams) titleHeightView
				.getLayoutParams();
		parmas1.height = titleHeight;
		titleHeightView.setLayoutParams(parmas1);

		setLeftViewWidth(mainShowWidth);
		setMainImageWidth(mainShowWidth);
		refreshShadeMain(mainShowWidth, mainShowHeight);

		// The share and wallpaper buttons, picker icons and both image views share
		// mainTouchListener; the menu buttons use buttonTouchListener.
		shareButton.setOnTouchListener(mainTouchListener);

		wallpaperButton.setOnTouchListener(mainTouchListener);
		settingButton.setOnTouchListener(buttonTouchListener);

		dragFinishButton.setOnTouchListener(buttonTouchListener);
		dragAboutButton.setOnTouchListener(buttonTouchListener);
		templetButton.setOnTouchListener(buttonTouchListener);
		chooseMainIcon.setOnTouchListener(mainTouchListener);
		chooseBlurIcon.setOnTouchListener(mainTouchListener);
		blurImageView.setOnTouchListener(mainTouchListener);
		mainImageView.setOnTouchListener(mainTouchListener);
		saveButton.setOnClickListener(clickListener);

		saveButton.setOnLongClickListener(new MainLongClickListener(this));

		blurValueText.setOnClickListener(clickListener);
		blurLessText.setOnClickListener(clickListener);
		blurPlusText.setOnClickListener(clickListener);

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

		addBlurIcon.setOnClickListener(clickListener);

		stylePickButton.setOnTouchListener(buttonTouchListener);

		// An oldPicHD of 0 (the extra is absent) or one equal to the current quality reuses the
		// cached images. A different value clears the temp folder and shows placeholders instead.
		int oldPicHD = getIntent().getIntExtra("oldPicHD", 0);
		if (oldPicHD == 0) {
			loadMainImages();
		} else if (oldPicHD == picQuality) {
			loadMainImages();
		} else {
			refreshBlurPreview(mainShowWidth, mainShowHeight);
			blurImageView.setBackgroundColor(blurColor);
			ImageUtils.clearFiles(ImageUtils.getTempDirPath());
		}

		// Before KitKat the spacer gets a fixed 28 pixels and keeps its layout visibility.
		statusBarHeight_Pixel = SystemUtils.getStatusBarHeight(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarSpacer.setHeight(statusBarHeight_Pixel);
			statusBarSpacer.setVisibility(View.VISIBLE);
		} else {
			statusBarSpacer.setHeight(28);
		}

		// On first run, message 12 is posted to mainHandler after 800 ms.
		if (firstRun) {
			mainHandler.sendEmptyMessageDelayed(12, 800);
		}

		SignatureCheckThread SignatureCheckThread = new SignatureCheckThread(
				MainActivity.this);
		SignatureCheckThread.start();

		// The template database opens last and stays open until onDestroy closes the helper;
		// saveAsTemplet writes through it.
		dbHelper = new TempletDatabaseHelper(this);
		database = dbHelper.getWritableDatabase();

	} // end oncreate

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2 seconds. The first shows a hint; the second saves
		// settings, clears the cache if enabled, finishes and ends the process with System.exit.
		// Other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - mPreviousBackTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mPreviousBackTime = System.currentTimeMillis();
			} else {
				savePrefs();
				clearCacheIfNeeded();
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Settings are saved on every pause, not only on exit.
		savePrefs();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// isFirstPem is reloaded on resume, so a value stored while another screen was in front is
		// seen here.
		firstPermission = prefs.getBoolean("isFirstPem", true);
		super.onResume();
	}
}
