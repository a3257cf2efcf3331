/*
 * Builds a wallpaper bitmap from a cropped main picture drawn over a solid background colour, with
 * a gradient band tinted in that colour blended along the picture's bottom edge. onCreate reads
 * the heights, colour, quality flags and output size from the "info" preferences and routes the
 * buttons, colour swatches and popup buttons to one click listener. It then builds a flat
 * placeholder main image and the tinted preview. Picking a picture runs through onActivityResult:
 * request 916200 starts a crop and 670900 loads the crop, samples swatch colours and recolours the
 * gradient. Save, share and set-as-wallpaper all go through buildWallpaperBitmap, which rescales
 * the preview pieces to the output size. isSaved records unsaved edits and decides what the back
 * key does.
 */
package com.garlarel.style;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.garlarel.R;
import com.garlarel.ImageUtils;
import com.quarovan.ftsm.garlarel.util.MediaScanHelper;
import com.quarovan.ftsm.garlarel.util.SystemUtils;
import com.quarovan.ftsm.garlarel.crop.CropHelper;
import com.quarovan.ftsm.garlarel.crop.CropResultParser;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.io.File;
import java.io.IOException;

public class HstyleTwo extends Activity {
	private WindowManager windowManager;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Display width in pixels, read once in onCreate; every preview bitmap is this wide.
	 */
	int screenWidth;
	/**
	 * Height of a 16:9 portrait frame at screenWidth, e.g. 1080 gives 1080 * 16 / 9 = 1920;
	 * preview heights are scaled against it when the output is built.
	 */
	int maxHeight;
	/**
	 * From "isHighQuality" (default true): picks ARGB_8888 rather than RGB_565 for the output and
	 * is passed on to ImageUtils when loading and overlaying.
	 */
	private Boolean highQuality;
	/**
	 * Main picture height in preview pixels; defaults to maxHeight / 3, e.g. 1920 / 3 = 640.
	 */
	int mainHeight;
	/**
	 * Height of the gradient band at the bottom of the main picture; defaults to mainHeight / 3,
	 * e.g. 640 / 3 = 213.
	 */
	int shadeHeight;
	private Boolean showVirtualBar;
	/**
	 * From "picHD" (default 1); outside double-wall mode the values 1 to 4 choose a preset output
	 * size in onCreate.
	 */
	private int picQuality;
	/**
	 * Read from "isFirstPem" and written back under the same key by saveSettings.
	 */
	Boolean isFirstLaunch;
	/**
	 * Set true in onCreate and by buildWallpaperBitmap, false when the preview is recoloured or a
	 * new crop arrives; onKeyDown uses it to choose between the confirm dialog and an immediate
	 * exit.
	 */
	Boolean isSaved;
	/**
	 * When true, the output canvas is twice outputWidth wide and the wallpaper is set without
	 * rescaling.
	 */
	Boolean isDoubleWall;
	/**
	 * Background fill of the output and tint of the gradient band; persisted as "hImageColor".
	 */
	int hColor;
	/**
	 * Seeded with hColor each time the colour picker popup opens.
	 */
	int pickedColor;
	private int outputWidth;
	private int outputHeight;
	/**
	 * Path of the most recent file written by saveImage.
	 */
	String savedPath;
	/**
	 * Tracks whether the control bar is shown; toggleFullScreen flips it together with the
	 * window's fullscreen flags.
	 */
	Boolean controlsVisible;
	private Button colorSureButton;
	private Button colorCancelButton;
	private Button colorPikButton;
	private Button backSureButton;
	private Button backCancelButton;
	private Button colorPikCancelButton;
	private Button colorPikSureButton;
	EditText colorHexInput;
	Activity activity;

	/**
	 * Sized screenWidth x mainHeight, either the flat placeholder or the scaled crop; the gradient
	 * is overlaid on it for the preview.
	 */
	Bitmap mainCropBitmap; // 主图片源
	/**
	 * The tinted gradient at screenWidth x shadeHeight, rebuilt by refreshShadeImage from
	 * shadeTexture.
	 */
	private Bitmap shadeBitmap; // 阴影源
	/**
	 * Untinted gradient decoded once in onCreate; only its alpha channel is used.
	 */
	private Bitmap shadeTexture; // 阴影源
	Bitmap wallpaperBitmap; // 生成用来设置壁纸的图片
	/**
	 * Full-size result written by buildWallpaperBitmap and read by save, share and applyWallpaper.
	 */
	Bitmap outputBitmap;
	private Bitmap mainPreviewBitmap;
	ColorPicker colorPicker;
	long lastTimestamp;

	// XML定义控件：
	private ImageView mainPreview; // 主图预览
	ImageView colorPreview; // 预览条
	ImageView shadeHeightButton;
	ImageView mainHeightButton;
	LinearLayout controlLayout; // 控制条布局
	LinearLayout imageLayout; // 生成图片布局
	LinearLayout paramLayout; // 参数设置布局
	LinearLayout shadeHeightLayout; // 渐变高度布局
	LinearLayout mainHeightLayout; // 主图高度布局
	TextView imageLabel; // 生成图片选项卡
	TextView paramLabel; // 参数设置选项卡
	private TextView virtualSpacer; // 虚拟栏高度
	TextView mainHeightLabel; // 提示文字
	TextView shadeHeightLabel; // 提示文字
	SeekBar shadeHeightSeekBar; // 渐变高度调节SeekBar
	SeekBar mainSeekBar; // 主图高度调节SeekBar
	private ImageView chooseMainButton;
	private ImageView saveButton;
	private ImageView chooseColorButton;
	private ImageView leftButton;
	private ImageView wallpaperButton;
	private ImageView shareButton;
	private ImageView colorsButton;
	private TextView shadeHeightValue;
	private TextView shadeHeightLessView;
	private TextView shadeHeightPlusView;
	private TextView mainHeightValue;
	private TextView mainHeightLessView;
	private TextView mainHeightPlusView;
	PopupWindow colorPickerPopup;
	PopupWindow colorPikPopup;
	PopupWindow waitingPopup;
	PopupWindow backDialogPopup;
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
	/**
	 * Colours sampled from the cropped picture on a 4 x 3 grid, one per swatch view.
	 */
	int swatchColor1;
	int swatchColor2;
	int swatchColor3;
	int swatchColor4;
	int swatchColor5;
	int swatchColor6;
	int swatchColor7;
	int swatchColor8;
	int swatchColor9;
	int swatchColor10;
	int swatchColor11;
	int swatchColor12;
	HorizontalScrollView swatchScrollView;// 光谱栏

	/**
	 * One listener shared by every button, label and swatch, including the popups' buttons.
	 */
	private View.OnClickListener clickListener = new HstyleTwoClickListener(this);
	Handler handler = new ProgressHandler(this);

	// 通知系统重新扫描外部存储
	static void notifyMediaMounted(HstyleTwo owner) {
		// Sends ACTION_MEDIA_MOUNTED with the external storage root as its data, so the whole
		// volume is named rather than a single file.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
		intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
		owner.sendBroadcast(intent);
	}

	/**
	 * Only drops the activity's reference to the popup; the window itself is not dismissed here,
	 * and the next showColorPickerPopup makes a new one.
	 */
	static void clearColorPickerPopup(HstyleTwo owner, PopupWindow popup) {
		owner.colorPickerPopup = null;
	}

	// 将图片加入媒体库
	static void scanImageFile(HstyleTwo owner, String path) {
		// Scans a single path with the MIME type looked up for the "png" extension, whatever the
		// file is called.
		new MediaScanHelper(owner)
				.scanFiles(new String[]{path}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")});
	}

	/**
	 * Opens this package's details screen in the system settings for a result; any Throwable, such
	 * as no activity handling the intent, is caught and reported as false.
	 */
	final boolean openAppSettings(int requestCode) {
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + activity.getPackageName()));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			activity.startActivityForResult(intent, requestCode);

			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	// 切换全屏并显示或隐藏控制条
	static void toggleFullScreen(HstyleTwo owner) {
		// The attributes object is changed and written back with setAttributes; in the hidden
		// state FLAG_LAYOUT_NO_LIMITS also lets the content extend under the system bars.
		WindowManager.LayoutParams attributes = owner.getWindow().getAttributes();
		if (owner.controlsVisible) {
			owner.controlsVisible = false;
			owner.controlLayout.setVisibility(View.GONE);
			attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			owner.getWindow().setAttributes(attributes);
			owner.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			owner.controlsVisible = true;
			owner.controlLayout.setVisibility(View.VISIBLE);
			attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			owner.getWindow().setAttributes(attributes);
			owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Static entry point so callers holding only the owner can reach the instance method.
	 */
	static boolean requestAppSettings(HstyleTwo owner, int requestCode) {
		return owner.openAppSettings(requestCode);
	}

	// 生成图片
	final void buildWallpaperBitmap() {
		// Preview heights become output heights by height * outputHeight / maxHeight, multiplying
		// first so integer division loses less: mainHeight 640 with outputHeight 1280 and
		// maxHeight 1920 gives 819200 / 1920 = 426. It relies on shadeBitmap having been tinted by
		// refreshShadeImage, and in double-wall mode the picture is placed at x = 0, covering only
		// the left half.
		Bitmap.Config config;
		if (highQuality) {
			config = Bitmap.Config.ARGB_8888;
		} else {
			config = Bitmap.Config.RGB_565;
		}
		if(isDoubleWall){
			outputBitmap = Bitmap.createBitmap(2 * outputWidth, outputHeight, config);
		}else{
			outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, config);
		}
		// Fills the canvas so everything below the picture, and the right half in double-wall
		// mode, shows hColor.
		outputBitmap.eraseColor(hColor);
		
		// The picture the preview shows, at the output size.
		Bitmap shadeSrcBitmap = ImageUtils.scaleBitmap(mainCropBitmap, outputWidth, mainHeight * outputHeight / maxHeight);
		Bitmap shadeAdaptedBitmap = ImageUtils.scaleBitmap(shadeBitmap, outputWidth, shadeHeight * outputHeight / maxHeight);
		Bitmap mainPreviewTempBitmap = ImageUtils.overlayAtBottom(shadeSrcBitmap, shadeAdaptedBitmap, 0, 0, true, highQuality);
		// 主图渐变合成
		outputBitmap = ImageUtils.overlayAtPosition(outputBitmap, mainPreviewTempBitmap, 0, 0, true, highQuality);
		// Marks the state saved although nothing is written to disk here; the callers do the
		// writing.
		isSaved = true;
	}

	// 生成图片并设置为壁纸
	static void applyWallpaper(HstyleTwo owner) {
		// Outside double-wall mode the output is rescaled to screenWidth x screenWidth * 16 / 9,
		// the same frame as maxHeight, so the preset output size does not reach the wallpaper.
		owner.buildWallpaperBitmap();
		if (owner.isDoubleWall) {
			owner.wallpaperBitmap = owner.outputBitmap;
		} else {
			owner.wallpaperBitmap = ImageUtils.scaleBitmap(owner.outputBitmap, owner.screenWidth, owner.screenWidth * 16 / 9);
		}
		WallpaperManager wallpaperManager = (WallpaperManager) owner.getSystemService(WALLPAPER_SERVICE);
		try {
			// An IOException is only logged; the user gets no message and isSaved has already been
			// set.
			wallpaperManager.setBitmap(owner.wallpaperBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 保存设置
	public final void saveSettings() {//mainHeight, shadeHeight, hColor, isFirstLaunch
		// When external storage is not mounted the method returns without writing any preference,
		// even though the values go to SharedPreferences.
		String sdState = Environment.getExternalStorageState(); // 判断sd卡是否准备好

		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(sdState); // 检测sd是否可用
		if (!sdCardExist) {
			return;
		}
		// The keys must match the ones read in onCreate; commit writes synchronously before the
		// caller finishes the activity.
		prefsEditor = prefs.edit();
		prefsEditor.putInt("twomainHight", mainHeight); // 保存主图高度
		prefsEditor.putInt("twoshadeHight", shadeHeight); // 保存渐变高度
		prefsEditor.putInt("hImageColor", hColor); // 保存颜色
		prefsEditor.putBoolean("isFirstPem", isFirstLaunch); // 保存首次标记
		prefsEditor.commit();
	}

	// 刷新渐变图片
	public final void refreshShadeImage() {
		// Needs mainCropBitmap to exist, so onCreate calls refreshMainHeightImage first.
		shadeHeightValue.setText(shadeHeight + "");
		// The texture is stretched to the current shadeHeight each time, so height changes never
		// scale an already-scaled bitmap.
		shadeBitmap = ImageUtils.scaleBitmap(shadeTexture, screenWidth, shadeHeight);
		Bitmap shadeTextureColorize = Bitmap.createBitmap(shadeBitmap.getWidth(), shadeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shadeTextureColorize);
		Paint paint = new Paint();
		paint.setColor(hColor);
		// extractAlpha keeps only the texture's alpha, and drawing that mask with a paint coloured
		// hColor paints hColor with the texture's transparency, so the band fades into the
		// background colour.
		canvas.drawBitmap(shadeBitmap.extractAlpha(), 0, 0, paint);
		shadeBitmap = shadeTextureColorize; // 彩色渐变
		// Builds the on-screen preview by laying the tinted band along the bottom of the main
		// picture.
		mainPreviewBitmap = ImageUtils.overlayAtBottom(mainCropBitmap, shadeBitmap, 0, 0, false, highQuality);
		mainPreview.setImageBitmap(mainPreviewBitmap);
		// onCreate resets this to true after its first refresh, because the startup refresh is not
		// a user edit.
		isSaved = false;
	}

	// 刷新主图高度
	public final void refreshMainHeightImage() {
		mainHeightValue.setText(mainHeight + "");
		// Replaces any cropped picture with a flat placeholder of the new height; the preview is
		// not redrawn until refreshShadeImage runs.
		mainCropBitmap = Bitmap.createBitmap(screenWidth, mainHeight, Bitmap.Config.RGB_565);
		mainCropBitmap.eraseColor(0xffededed); // 主图占位背景色
	}

	// 显示颜色Hex框
	protected final void showColorPikDialog() {

		// 加载弹窗布局
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_color_pik, null);
		// Each call builds a new focusable popup and overwrites colorPikPopup; the button and
		// EditText fields are rebound to the new popup's views.
		colorPikPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// 设置PopupWindow显示的内容
		colorPikPopup.setContentView(layout);

		colorPikSureButton = (Button) layout.findViewById(R.id.btn_color_sure_pik);
		colorPikCancelButton = (Button) layout.findViewById(R.id.btn_color_cancel_pik);
		colorHexInput = (EditText) layout.findViewById(R.id.et_color);
		// 给按键加上监听事件
		colorPikSureButton.setOnClickListener(clickListener);
		colorPikCancelButton.setOnClickListener(clickListener);
		// 加载根布局容器
		View containerLayout = LayoutInflater.from(this).inflate(R.layout.h_style_2, null);
		// 清除弹窗背景
		colorPikPopup.setBackgroundDrawable(null);
		// 显示弹窗
		colorPikPopup.showAtLocation(containerLayout, Gravity.NO_GRAVITY, 0, 0);
	}

	// 显示颜色选择器
	protected final void showColorPickerPopup() {

		// 加载弹窗布局
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_color, null);
		// A new popup is created on each call, so the picker and button fields always point at the
		// views that are showing.
		colorPickerPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// 设置PopupWindow显示的内容
		colorPickerPopup.setContentView(layout);

		colorPicker = (ColorPicker) layout.findViewById(R.id.picker);
		SaturationBar saturationBar = (SaturationBar) layout.findViewById(R.id.saturationbar);
		ValueBar valueBar = (ValueBar) layout.findViewById(R.id.valuebar);
		colorSureButton = (Button) layout.findViewById(R.id.btn_color_sure);
		colorCancelButton = (Button) layout.findViewById(R.id.btn_color_cancel);
		colorPikButton = (Button) layout.findViewById(R.id.btn_color_pik);
		// 给按键加上监听事件
		colorSureButton.setOnClickListener(clickListener);
		colorCancelButton.setOnClickListener(clickListener);
		colorPikButton.setOnClickListener(clickListener);
		// The saturation and value bars must be attached to the picker before its colour is set so
		// they start from that colour.
		colorPicker.addSaturationBar(saturationBar);
		colorPicker.addValueBar(valueBar);
		// The old-centre colour shows the colour in use next to the one being chosen; both start
		// at hColor.
		colorPicker.setOldCenterColor(hColor); // 设置原选择的颜色
		colorPicker.setColor(hColor); // 设置原选择的颜色
		// pickedColor holds hColor until the picker reports a change.
		pickedColor = hColor;

		colorPicker.setOnColorChangedListener(new HstyleTwoColorListener(this));
		// 加载根布局容器
		View containerLayout = LayoutInflater.from(this).inflate(R.layout.h_style_2, null);
		// 清除弹窗背景
		colorPickerPopup.setBackgroundDrawable(null);
		// 显示弹窗
		colorPickerPopup.showAtLocation(containerLayout, Gravity.NO_GRAVITY, 0, 0);
	}

	// 保存图片
	public final void saveImage() {
		// The result goes to a fresh path from ImageUtils; this method does not call
		// scanImageFile.
		buildWallpaperBitmap();

		// 获取存储路径
		savedPath = ImageUtils.getNewImagePath();

		// savedPath is set before the write, so it names the target path even if writing fails.
		SystemUtils.saveBitmap(outputBitmap, savedPath);

	}

	// 分享图片
	public final void shareImage() {
		buildWallpaperBitmap();
		String sharePath = ImageUtils.getSharePath();
		SystemUtils.saveBitmap(outputBitmap, sharePath);
		Uri uri = Uri.fromFile(new File(sharePath));
		// 创建启动系统的发送功能的Intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri); // 传递图片的uri
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		intent.putExtra(Intent.EXTRA_TEXT, "Share successful");
		// FLAG_ACTIVITY_NEW_TASK replaces all earlier flags on the intent, since setFlags
		// overwrites rather than adds.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置跳转的标记
		// 启动分享选择器
		startActivity(Intent.createChooser(intent, "分享图片")); 
	}

	// 重置高度选项卡样式
	protected final void resetHeightTabs() {
		// Both tab buttons get the same icon and white text, so the caller can highlight just the
		// selected tab afterwards.
		mainHeightButton.setImageResource(R.drawable.main_hight);
		shadeHeightButton.setImageResource(R.drawable.main_hight);
		mainHeightLabel.setTextColor(Color.WHITE);
		shadeHeightLabel.setTextColor(Color.WHITE);
	}

	// 隐藏高度选项布局
	protected final void hideHeightLayouts() {
		shadeHeightLayout.setVisibility(LinearLayout.GONE);
		mainHeightLayout.setVisibility(LinearLayout.GONE);
	}



	// 显示等待框
	protected final void showWaitingPopup() {

		// 加载弹窗布局
		View layout = LayoutInflater.from(this).inflate(R.layout.pic_waiting, null);
		// MATCH_PARENT on both sides lets the popup cover the screen; keeping it in waitingPopup
		// lets the caller dismiss it later.
		waitingPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// 设置PopupWindow显示的内容
		waitingPopup.setContentView(layout);

		// 加载根布局容器
		View containerLayout = LayoutInflater.from(this).inflate(R.layout.h_style_2, null);
		// 清除弹窗背景
		waitingPopup.setBackgroundDrawable(null);
		// 显示弹窗
		waitingPopup.showAtLocation(containerLayout, Gravity.NO_GRAVITY, 0, 0);
	}

	// 显示询问框
	protected final void showBackDialog() {

		// 加载弹窗布局
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_back_dialog, null);
		// Offers the choice on back press while edits are unsaved; its buttons go to the shared
		// click listener.
		backDialogPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// 设置PopupWindow显示的内容
		backDialogPopup.setContentView(layout);

		backSureButton = (Button) layout.findViewById(R.id.btn_back_sure);
		backCancelButton = (Button) layout.findViewById(R.id.btn_back_cancel);
		// 给按键加上监听事件
		backSureButton.setOnClickListener(clickListener);
		backCancelButton.setOnClickListener(clickListener);
		// 加载根布局容器
		View containerLayout = LayoutInflater.from(this).inflate(R.layout.h_style_2, null);
		// 清除弹窗背景
		backDialogPopup.setBackgroundDrawable(null);
		// 显示弹窗
		backDialogPopup.showAtLocation(containerLayout, Gravity.NO_GRAVITY, 0, 0);
	}

	// 获取图片回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only results with RESULT_OK and a non-null Intent are handled here; 404 is checked
		// separately below.
		if (resultCode == RESULT_OK && result != null) {
			switch (requestCode) {
			// The crop has finished: the cropped file is loaded, scaled to screenWidth x
			// mainHeight, and its colours are sampled.
			case 670900: {
				// 裁剪完成，加载裁剪后的主图
				String filePath = ImageUtils.getCropHImagePath();
				if (filePath != null) {
					Bitmap src = ImageUtils.loadBitmapFromPath(filePath, highQuality);
					mainCropBitmap = ImageUtils.scaleBitmap(src, screenWidth, mainHeight);
					if (screenWidth <= mainCropBitmap.getWidth() && mainHeight <= mainCropBitmap.getHeight()) {
						// 第一列
						swatchColor1 = mainCropBitmap.getPixel(screenWidth / 5, mainHeight / 4);
						// Samples lie at x = 1/5 to 4/5 of the width and y = 1/4 to 3/4 of the
						// height: with 1080 x 640 that is x = 216, 432, 648, 864 and y = 160, 320,
						// 480.
						swatchColor2 = mainCropBitmap.getPixel(screenWidth / 5, (mainHeight * 2) / 4);
						swatchColor3 = mainCropBitmap.getPixel(screenWidth / 5, (mainHeight * 3) / 4);
						// 第二列
						swatchColor4 = mainCropBitmap.getPixel((screenWidth * 2) / 5, mainHeight / 4);
						swatchColor5 = mainCropBitmap.getPixel((screenWidth * 2) / 5, (mainHeight * 2) / 4);
						swatchColor6 = mainCropBitmap.getPixel((screenWidth * 2) / 5, (mainHeight * 3) / 4);
						// 第三列
						swatchColor7 = mainCropBitmap.getPixel((screenWidth * 3) / 5, mainHeight / 4);
						swatchColor8 = mainCropBitmap.getPixel((screenWidth * 3) / 5, (mainHeight * 2) / 4);
						swatchColor9 = mainCropBitmap.getPixel((screenWidth * 3) / 5, (mainHeight * 3) / 4);
						// 第四列
						swatchColor10 = mainCropBitmap.getPixel((screenWidth * 4) / 5, mainHeight / 4);
						swatchColor11 = mainCropBitmap.getPixel((screenWidth * 4) / 5, (mainHeight * 2) / 4);
						swatchColor12 = mainCropBitmap.getPixel((screenWidth * 4) / 5, (mainHeight * 3) / 4);

						colorSwatch1.setImageBitmap(ImageUtils.createColorCircle(swatchColor1));
						colorSwatch2.setImageBitmap(ImageUtils.createColorCircle(swatchColor2));
						colorSwatch3.setImageBitmap(ImageUtils.createColorCircle(swatchColor3));
						colorSwatch4.setImageBitmap(ImageUtils.createColorCircle(swatchColor4));
						colorSwatch5.setImageBitmap(ImageUtils.createColorCircle(swatchColor5));
						colorSwatch6.setImageBitmap(ImageUtils.createColorCircle(swatchColor6));
						colorSwatch7.setImageBitmap(ImageUtils.createColorCircle(swatchColor7));
						colorSwatch8.setImageBitmap(ImageUtils.createColorCircle(swatchColor8));
						colorSwatch9.setImageBitmap(ImageUtils.createColorCircle(swatchColor9));
						colorSwatch10.setImageBitmap(ImageUtils.createColorCircle(swatchColor10));
						colorSwatch11.setImageBitmap(ImageUtils.createColorCircle(swatchColor11));
						colorSwatch12.setImageBitmap(ImageUtils.createColorCircle(swatchColor12));

					}
					// This runs even when the size check fails, in which case the swatch fields
					// keep their earlier values (0 before any sample).
					hColor = swatchColor1;
					refreshShadeImage();
					colorPreview.setBackgroundColor(hColor);
					isSaved = false;
				}
				break;
			}
			// A picture was picked: a crop into the cache file "cropped" is started with aspect
			// ratio screenWidth:mainHeight, so its result fits the main area.
			case 916200: {
				// 选择图片后启动裁剪
				Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped"));

				// The crop takes the shape of screenWidth x mainHeight so the result already matches the
				// main image area before scaling.
				CropHelper.create(result.getData(), uri)
						.setAspectRatio(screenWidth, mainHeight)
						.start(this);
				break;
			}
			default:
				break;
			}
		} else if (resultCode == 404) {
			// Code 404 carries a crop error; its message is shown as a short toast.
			final Throwable cropError = CropResultParser.getError(result);
			Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * onKeyDown consumes KEYCODE_BACK first, so the unsaved-changes check happens there rather
	 * than here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The window flags are added before super.onCreate and setContentView so the layout draws
	 * under translucent status and navigation bars on KitKat and later.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		// 嵌入主布局
		setContentView(R.layout.h_style_2);
		
		// 获取屏幕尺寸和布局最大高度
		activity = this;
		windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		// For a 720-pixel-wide display: 720 * 16 / 9 = 1280.
		maxHeight = screenWidth * 16 / 9;

		prefs = getSharedPreferences("info", MODE_APPEND);
		// The default height depends on maxHeight, and the default gradient height on the main
		// height, so these reads must stay in this order.
		mainHeight = prefs.getInt("twomainHight", maxHeight / 3); // 读取主图高度，默认为最大高度的三分之一
		shadeHeight = prefs.getInt("twoshadeHight", mainHeight / 3);
		highQuality = prefs.getBoolean("isHighQuality", true); // 读取图片模式设置
		showVirtualBar = prefs.getBoolean("isVir", false); // 读取虚拟栏显示设置
		hColor = prefs.getInt("hImageColor", 0xffbdbdbd); // 读取保存的背景色，灰
		picQuality = prefs.getInt("picHD", 1);
		isFirstLaunch = prefs.getBoolean("isFirstPem", true);
		controlsVisible = true;

		isDoubleWall = prefs.getBoolean("isDoubleWall", false);
		// Double-wall mode outputs at screen size; otherwise picQuality 1 to 4 gives 720x1280,
		// 1080x1920, 1440x2560 or 2160x3840, and any other value leaves both sizes unassigned.
		if (isDoubleWall) {
			outputWidth = screenWidth;
			outputHeight = maxHeight;
		} else {
			switch (picQuality) {
			case 1:
				outputWidth = 720;
				outputHeight = 1280;
				break;
			case 2:
				outputWidth = 1080;
				outputHeight = 1920;
				break;
			case 3:
				outputWidth = 1440;
				outputHeight = 2560;
				break;
			case 4:
				outputWidth = 2160;
				outputHeight = 3840;
				break;
			default:
				break;
			}
		}
		

		// 获取控件
		mainPreview = (ImageView) findViewById(R.id.iv_h_mained);
		colorPreview = (ImageView) findViewById(R.id.iv_h_colord);
		controlLayout = (LinearLayout) findViewById(R.id.ll_h_control);
		mainHeightButton = (ImageView) findViewById(R.id.iv_main_hight);
		shadeHeightButton = (ImageView) findViewById(R.id.iv_shade_hight);
		imageLayout = (LinearLayout) findViewById(R.id.ll_image);
		paramLayout = (LinearLayout) findViewById(R.id.ll_param);
		shadeHeightLayout = (LinearLayout) findViewById(R.id.ll_shade_hight);
		mainHeightLayout = (LinearLayout) findViewById(R.id.ll_main_hight);
		imageLabel = (TextView) findViewById(R.id.tv_image);
		paramLabel = (TextView) findViewById(R.id.tv_param);
		virtualSpacer = (TextView) findViewById(R.id.v_h_vir);
		// 根据设置显示或隐藏虚拟栏
		if (showVirtualBar) {
			// The spacer reserves maxHeight / 13 for an on-screen navigation bar, e.g. 1920 / 13 =
			// 147 pixels.
			virtualSpacer.setHeight(maxHeight / 13);
		} else {
			virtualSpacer.setHeight(0);
		}
		mainHeightLabel = (TextView) findViewById(R.id.tp3);
		shadeHeightLabel = (TextView) findViewById(R.id.tp4);
		shadeHeightSeekBar = (SeekBar) findViewById(R.id.sb_shade_hight);
		mainSeekBar = (SeekBar) findViewById(R.id.sb_main_hight);
		chooseMainButton = (ImageView) findViewById(R.id.iv_h_choose_main);
		saveButton = (ImageView) findViewById(R.id.btn_h_save);
		chooseColorButton = (ImageView) findViewById(R.id.iv_h_choose_color);
		leftButton = (ImageView) findViewById(R.id.btn_left);
		wallpaperButton = (ImageView) findViewById(R.id.btn_h_wallpaper);
		shareButton = (ImageView) findViewById(R.id.btn_h_share);
		shadeHeightValue = (TextView) findViewById(R.id.tv_shade_hight_show);
		shadeHeightLessView = (TextView) findViewById(R.id.tv_shade_hight_less);
		shadeHeightPlusView = (TextView) findViewById(R.id.tv_shade_hight_plus);
		mainHeightValue = (TextView) findViewById(R.id.tv_main_hight_show);
		mainHeightLessView = (TextView) findViewById(R.id.tv_main_hight_less);
		mainHeightPlusView = (TextView) findViewById(R.id.tv_main_hight_plus);
		colorsButton = (ImageView) findViewById(R.id.iv_colors);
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
		swatchScrollView = (HorizontalScrollView) findViewById(R.id.hsh_m_color);
		// 给颜色条加上监听事件
		colorsButton.setOnClickListener(clickListener);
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

		// 设置SeekBar的最大值，使高度调节精确到像素
		mainSeekBar.setMax(maxHeight - 1);
		// Progress is stored as height minus one, so the full bar spans heights 1 to maxHeight and
		// never reaches a zero-height bitmap.
		mainSeekBar.setProgress(mainHeight - 1);
		mainSeekBar.setOnSeekBarChangeListener(new HeightSeekListener(this));

		// The gradient bar's maximum is set from the starting mainHeight, so the band starts no
		// taller than the main picture.
		shadeHeightSeekBar.setMax(mainHeight - 1);
		shadeHeightSeekBar.setProgress(shadeHeight - 1);
		shadeHeightSeekBar.setOnSeekBarChangeListener(new ShadeHeightSeekListener(this));
		// 给按键设置事件监听
		imageLabel.setOnClickListener(clickListener);
		paramLabel.setOnClickListener(clickListener);
		mainPreview.setOnClickListener(clickListener);
		colorPreview.setOnClickListener(clickListener);
		mainHeightButton.setOnClickListener(clickListener);
		shadeHeightButton.setOnClickListener(clickListener);
		chooseMainButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		chooseColorButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		wallpaperButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		shadeHeightLessView.setOnClickListener(clickListener);
		shadeHeightPlusView.setOnClickListener(clickListener);
		mainHeightLessView.setOnClickListener(clickListener);
		mainHeightPlusView.setOnClickListener(clickListener);
		mainHeightLabel.setOnClickListener(clickListener);
		shadeHeightLabel.setOnClickListener(clickListener);

		// Shows the loaded colour before any popup opens.
		colorPreview.setBackgroundColor(hColor);

		// 加载渐变bitmap
		shadeTexture = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/h_shade.png"));
		// 刷新两张图
		refreshMainHeightImage();
		// Must follow refreshMainHeightImage, which creates the bitmap this call overlays onto.
		refreshShadeImage();
		// Clears the unsaved mark the startup refresh just set.
		isSaved = true;
	}

	/**
	 * 捕捉返回键：未保存时弹出询问框，否则保存设置并退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses show the confirm dialog while edits are unsaved; otherwise the settings are
		// saved and the activity finishes, and true keeps the default back handling from running.
		if (event.getAction() == KeyEvent.ACTION_DOWN) { // 监控/拦截/屏蔽返回键
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (!isSaved) {
					showBackDialog();
				} else {
					saveSettings();
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
