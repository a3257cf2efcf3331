/*
 * Builds a wallpaper from one picked image: a blurred or pixelated copy fills the background, and
 * a sharp copy covers the top, masked by a shade image over its lower gHeight rows. onCreate reads
 * saved sizes and quality from the "info" preferences and routes every control to shared
 * listeners. A picked image comes back through onActivityResult, is sent to cropping, then loaded,
 * blurred by createBlurredBackground and previewed at screen size by buildPreview. Save, share and
 * wallpaper actions first rebuild the picture at output size with buildWallpaper. The isReady flag
 * decides whether Back asks for confirmation or saves settings and leaves.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.ImageUtils;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.crop.CropRequest;
import com.quarovan.ftsm.garlarel.crop.CropResultParser;
import com.quarovan.ftsm.garlarel.util.SystemUtils;
import com.quarovan.ftsm.garlarel.util.MediaScanHelper;

import java.io.File;
import java.io.IOException;

/**
 * Holds the editing state shared with its listener and handler classes, which each receive this
 * activity in their constructors; many fields are package-private, and the static helpers below
 * expose private methods to the same package.
 */
public class HstyleThere extends Activity {
    /**
     * 获取屏幕的宽度
     */
    int screenWidth;
    /**
     * 获取屏幕的高度
     */
    private int screenHeight;
    /**
     * 主图的高度
     */
    int mainHeight;
    /**
     * 底部阴影的高度
     */
    int gHeight;
    /**
     * Receives this activity at construction, giving it access to the package-visible fields.
     */
    Handler handler = new SaveResultHandler(this);
	TextView mainHeightLabel;
	TextView gHeightLabel;
	TextView blurLabel;

    /**
     * Loaded from "isFirstPem" with a default of true, and written back by saveSettings.
     */
    Boolean isFirstPermission;
    PopupWindow waitingPopup;

    TextView imageText;
    TextView paramText;
    LinearLayout imageLayout;
    LinearLayout paramLayout;

    private Button sureButton;
    private Button cancelButton;

    private ImageView leftButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private ImageView wallpaperButton;

    /**
     * Decoded cropped image; it stays null until the first crop result arrives, and refreshPreview
     * checks for that before rendering. buildWallpaper copies pixels from it at output coordinates
     * without scaling it.
     */
    Bitmap originalBitmap;
    /**
     * Final output of buildWallpaper; it is twice targetWidth wide when isDoubleWall is set.
     */
    Bitmap wallpaperBitmap;
    /**
     * 高斯模糊处理好的图
     */
    Bitmap blurredBitmap;
    /**
     * 拼接好的图
     */
    Bitmap compositeBitmap;
    /**
     * 蒙版的图
     */
    private Bitmap shadeBitmap;
    /**
     * Inside buildPreview this briefly holds the screen-scaled original, then points to
     * compositeBitmap, so after either build it is the same object as compositeBitmap.
     */
    private Bitmap mainBitmap;
    /**
     * What setAsWallpaper last handed to the system: the double-width bitmap itself, or a copy
     * rescaled to screen size.
     */
    Bitmap appliedWallpaperBitmap;
    /**
     * 照片质量等级
     */
    private int picQuality;

    LinearLayout controlLayout;
    /**
     * 底部阴影的高度高度条
     */
    LinearLayout gHeightLayout;
    /**
     * 主图的高度条
     */
    LinearLayout mainHeightLayout;
    LinearLayout blurLayout;
	
	  /**
	   * Flipped by toggleFullScreen; true means the control bar is shown and the window is not
	   * fullscreen.
	   */
	  Boolean isControlsVisible;

    ImageView gHeightIcon;
    ImageView mainHeightIcon;
    ImageView blurImage;

    TextView gHeightShow;
    private TextView gHeightLess;
    private TextView gHeightPlus;
    TextView mainHeightShow;
    private TextView mainHeightLess;
    private TextView mainHeightPlus;
    TextView blurShow;
    private TextView blurLess;
    private TextView blurPlus;

    SeekBar gHeightSeekBar;
    SeekBar mainHeightSeekBar;
    SeekBar blurSeekBar;

    ImageView backImage;
    private ImageView mainImage;
    private ImageView chooseMainImage;

    /**
     * Ranges over 0..50 through the seek bar, or a saved value. Zero makes createBlurredBackground
     * reuse the source bitmap unblurred.
     */
    float blurRadius;

    /**
     * Output size used by buildWallpaper; chosen once in onCreate from isDoubleWall or picQuality.
     */
    private int targetWidth;
    int targetHeight;
    private Boolean isVirtual;
    private Boolean isHighQuality;

    String savedFilePath;

    private TextView virtualView;
    private WindowManager windowManager;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * True when nothing unsaved is pending. buildPreview and createBlurredBackground clear it, and
     * buildWallpaper sets it, so Back asks for confirmation only after an edit that has not been
     * rendered out.
     */
    Boolean isReady;
    Activity activity;

    Boolean isDoubleWall;
    private Boolean isMosaic;

    /**
     * Clicks from every control, and from the back dialog's buttons, go to this single listener,
     * which tells them apart.
     */
    private View.OnClickListener clickListener = new StyleEditorClickListener(this);

    long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透明状态栏（4.4以上才可以调用）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These flags are added before super.onCreate and setContentView so that the layout is
            // drawn under the translucent status and navigation bars from the start.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.h_style_3);

        activity = this;
        //获取当前窗口的管理者
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //获取屏幕宽度
        screenWidth = (windowManager.getDefaultDisplay().getWidth());
        // Height is derived from the width as 16:9 rather than measured; a 1080 px wide screen
        // gives 1920.
        screenHeight = screenWidth * 16 / 9;
        prefs = getSharedPreferences("info", Context.MODE_APPEND);
        // Quality level 1 is the default when nothing has been saved yet.
        picQuality = prefs.getInt("picHD", 1);
        blurRadius = prefs.getFloat("radiusSize", 25f);
        isFirstPermission = prefs.getBoolean("isFirstPem", true);
        isDoubleWall = prefs.getBoolean("isDoubleWall", false);
        isMosaic = prefs.getBoolean("isMosaic", false);
        // In double-wallpaper mode the output matches the derived screen size; otherwise a fixed
        // 9:16 size is taken from the quality level.
        if (isDoubleWall) {
            targetWidth = screenWidth;
            targetHeight = screenHeight;
        } else {
            switch (picQuality) {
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
                // Any quality level outside 1..4 leaves targetWidth and targetHeight at 0.
                default:
                    break;
            }
        }
        // Defaults scale with the derived height: with 1920 the main image is 1440 px high and the
        // shade band 768 px high. Keys are spelled "mainHight" and "gHight" exactly as
        // saveSettings writes them.
        mainHeight = prefs.getInt("mainHight", screenHeight * 3 / 4);
        gHeight = prefs.getInt("gHight", screenHeight * 2 / 5);
        isHighQuality = prefs.getBoolean("isHighQuality", true);
        isVirtual = prefs.getBoolean("isVir", false);
        isControlsVisible = true;

        virtualView = (TextView) findViewById(R.id.v_h_vir);
        if (isVirtual) {
            // With "isVir" set, a spacer of one thirteenth of the derived height is reserved, for
            // example 1920 / 13 = 147 px.
            virtualView.setHeight(screenHeight / 13);
        } else {
            virtualView.setHeight(0);
        }
        backImage = (ImageView) findViewById(R.id.iv_g_back);
        mainImage = (ImageView) findViewById(R.id.iv_g_main);
        chooseMainImage = (ImageView) findViewById(R.id.iv_h_choose_main);



        controlLayout = (LinearLayout) findViewById(R.id.ll_g_control);
        mainHeightLayout = (LinearLayout) findViewById(R.id.ll_main_hight);
        gHeightLayout = (LinearLayout) findViewById(R.id.ll_g_hight);
        blurLayout = (LinearLayout) findViewById(R.id.ll_blur);
        imageText = (TextView) findViewById(R.id.tv_image);
        paramText = (TextView) findViewById(R.id.tv_param);
        imageLayout = (LinearLayout) findViewById(R.id.ll_image);
        paramLayout = (LinearLayout) findViewById(R.id.ll_param);
        mainHeightIcon = (ImageView) findViewById(R.id.iv_main_hight);
        gHeightIcon = (ImageView) findViewById(R.id.iv_g_hight);

        mainHeightLabel = (TextView) findViewById(R.id.tp3);
        gHeightLabel = (TextView) findViewById(R.id.tp4);
        blurLabel = (TextView) findViewById(R.id.tp5);

        //中间部分
        gHeightShow = (TextView) findViewById(R.id.tv_g_hight_show);
        gHeightLess = (TextView) findViewById(R.id.tv_g_hight_less);
        gHeightPlus = (TextView) findViewById(R.id.tv_g_hight_plus);
        mainHeightShow = (TextView) findViewById(R.id.tv_main_hight_show);
        mainHeightLess = (TextView) findViewById(R.id.tv_main_hight_less);
        mainHeightPlus = (TextView) findViewById(R.id.tv_main_hight_plus);
        blurShow = (TextView) findViewById(R.id.tv_blur_show);
        blurLess = (TextView) findViewById(R.id.tv_blur_less);
        blurPlus = (TextView) findViewById(R.id.tv_blur_plus);

        gHeightShow.setText(gHeight + "");
        mainHeightShow.setText(mainHeight + "");
        blurShow.setText((int) blurRadius + "");

        //拖动条
        gHeightSeekBar = (SeekBar) findViewById(R.id.sb_g_hight);
        mainHeightSeekBar = (SeekBar) findViewById(R.id.sb_main_hight);
        blurSeekBar = (SeekBar) findViewById(R.id.sb_blur);

        //底部按钮
        leftButton = (ImageView) findViewById(R.id.btn_left);
        wallpaperButton = (ImageView) findViewById(R.id.btn_h_wallpaper);
        shareButton = (ImageView) findViewById(R.id.btn_h_share);
        saveButton = (ImageView) findViewById(R.id.btn_h_save);

        blurImage = (ImageView) findViewById(R.id.iv_blur);

        // Progress is offset by 2, so progress p stands for a main height of p + 2. With a 1920 px
        // screen the maximum 1918 gives the full height.
        mainHeightSeekBar.setMax(screenHeight - 2);
        mainHeightSeekBar.setProgress(mainHeight - 2);
        mainHeightSeekBar.setOnSeekBarChangeListener(new HstyleThereMainHeightListener(this));

        // The shade band is capped below the main height: progress p stands for p + 1, and the
        // maximum is mainHeight - 1, so the band never exceeds the main image.
        gHeightSeekBar.setMax(mainHeight - 1);
        gHeightSeekBar.setProgress(gHeight - 1);
        gHeightSeekBar.setOnSeekBarChangeListener(new HstyleThereShadeHeightListener(this));

        // The blur seek bar maps directly to blurRadius, 0..50.
        blurSeekBar.setMax(50);
        blurSeekBar.setProgress((int) blurRadius);
        blurSeekBar.setOnSeekBarChangeListener(new HstyleThereBlurListener(this));

        backImage.setOnClickListener(clickListener);
        mainImage.setOnClickListener(clickListener);
        chooseMainImage.setOnClickListener(clickListener);
        imageText.setOnClickListener(clickListener);
        paramText.setOnClickListener(clickListener);

        mainHeightIcon.setOnClickListener(clickListener);
        gHeightLess.setOnClickListener(clickListener);
        gHeightPlus.setOnClickListener(clickListener);
        mainHeightLess.setOnClickListener(clickListener);
        mainHeightPlus.setOnClickListener(clickListener);
        gHeightIcon.setOnClickListener(clickListener);

        saveButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        wallpaperButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        blurImage.setOnClickListener(clickListener);
        blurLess.setOnClickListener(clickListener);

        blurPlus.setOnClickListener(clickListener);
        mainHeightLabel.setOnClickListener(clickListener);
        gHeightLabel.setOnClickListener(clickListener);
        blurLabel.setOnClickListener(clickListener);
        // The shade mask is read as a classpath resource, not through the resource system, and
        // then flipped once. Every build scales this one copy and never recycles it.
        shadeBitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/h_shade.png"));
        shadeBitmap = ImageUtils.flipBitmap(shadeBitmap, 1);

        // Nothing has been edited yet, so Back can leave without asking.
        isReady = true;
    }

    public final void saveSettings() {
        // Preferences are written only when external storage reports MEDIA_MOUNTED; otherwise the
        // current heights and radius are not stored.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putInt("mainHight", mainHeight);
            prefsEditor.putInt("gHight", gHeight);
            prefsEditor.putFloat("radiusSize", blurRadius);
            prefsEditor.putBoolean("isFirstPem", isFirstPermission);
            // commit writes synchronously, so the values are on disk before finish() runs in
            // onKeyDown.
            prefsEditor.commit();
        }
    }

    public final void shareImage() {
        // Renders at output size, then writes the result to the share path and offers it through a
        // system chooser as an image stream.
        buildWallpaper();
        String sharePath = ImageUtils.getSharePath();
        SystemUtils.saveBitmap(wallpaperBitmap, sharePath);
        Uri imageUri = Uri.fromFile(new File(sharePath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Share successful");
        // NEW_TASK lets the chooser start as its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    final void buildWallpaper() {

        Bitmap.Config config;
        // Composite bitmaps use ARGB_4444 at low quality, because they need an alpha channel for
        // the mask; the blur buffer uses RGB_565 instead.
        if (isHighQuality) {
            config = Bitmap.Config.ARGB_8888;
        } else {
            config = Bitmap.Config.ARGB_4444;
        }
        // The multiply and divide run in int arithmetic before widening to double, so the result
        // is truncated. For example, 1440 × 1280 / 1920 = 960 for mainH, and 768 × 1280 / 1920 =
        // 512 for gH.
        double mainH = mainHeight * targetHeight / screenHeight;
        double gH = gHeight * targetHeight / screenHeight;

        // Same masking steps as buildPreview, but at output size. Because originalBitmap is read
        // unscaled here, its size sets what lands in the output rectangles.
        Bitmap scaledShade = ImageUtils.scaleBitmap(shadeBitmap, targetWidth, gH);
        compositeBitmap = Bitmap.createBitmap(targetWidth, (int) mainH, config);
        getApplicationContext();
        Bitmap topBitmap = ImageUtils.overlayAtBottom(compositeBitmap, scaledShade, 0, 0, false, isHighQuality);
        scaledShade.recycle();
        Canvas canvas = new Canvas(compositeBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        topBitmap.recycle();
        // SRC_IN keeps the source only where the destination already has alpha, taking on that
        // alpha, so the original shows only through the shade pattern drawn just before.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, new Rect(0, 0, targetWidth, (int) mainH), new Rect(0, 0, targetWidth, (int) mainH), paint);
        // The top mainH - gH rows are drawn again without the mask, fully opaque, so the shade
        // only affects the lower gH rows; in the example above that is 960 - 512 = 448 rows.
        canvas.drawBitmap(originalBitmap, new Rect(0, 0, targetWidth, (int) (mainH - gH)), new Rect(0, 0, targetWidth, (int) (mainH - gH)), null);
        mainBitmap = compositeBitmap;

        // Replaces the blurred background with an output-size copy; the preview shows this field
        // afterwards, and later builds rescale it again.
        blurredBitmap = ImageUtils.scaleBitmap(blurredBitmap, targetWidth, targetHeight);
        getApplicationContext();
        wallpaperBitmap = ImageUtils.overlayAtPosition(blurredBitmap, mainBitmap, 0, 0, false, isHighQuality);

        if (isDoubleWall) {
            // Double mode makes a blank canvas twice the output width, places the composed
            // wallpaper at the left, and passes blurredBitmap to overlayAtRight for the right
            // side.
            Bitmap backgroundBitmap = Bitmap.createBitmap(targetWidth << 1, targetHeight, config);
            getApplicationContext();
            Bitmap doubleMainBitmap = ImageUtils.overlayAtPosition(backgroundBitmap, wallpaperBitmap, 0, 0, false, isHighQuality);
            getApplicationContext();
            wallpaperBitmap = ImageUtils.overlayAtRight(doubleMainBitmap, blurredBitmap, 0, 0, false, isHighQuality);
        }
        // The edit has now been rendered in full, so Back no longer needs to confirm.
        isReady = true;

    }

    ///------------根据当前设置截取用户选择的图片----------
    private void buildPreview() {
        Bitmap.Config config;
        if (isHighQuality) {
            config = Bitmap.Config.ARGB_8888;
        } else {
            config = Bitmap.Config.ARGB_4444;
        }

        // Works in screen pixels, so mainHeight and gHeight are used without rescaling, and the
        // original is first scaled to the full derived screen size.
        Bitmap scaledShade = ImageUtils.scaleBitmap(shadeBitmap, screenWidth, gHeight);
        compositeBitmap = Bitmap.createBitmap(screenWidth, mainHeight, config);
        getApplicationContext();
        Bitmap topBitmap = ImageUtils.overlayAtBottom(compositeBitmap, scaledShade, 0, 0, false, isHighQuality);
        scaledShade.recycle();
        Canvas canvas = new Canvas(compositeBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        topBitmap.recycle();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mainBitmap = ImageUtils.scaleBitmap(originalBitmap, screenWidth, screenHeight);
        canvas.drawBitmap(mainBitmap, new Rect(0, 0, screenWidth, mainHeight), new Rect(0, 0, screenWidth, mainHeight), paint);
        // As in buildWallpaper, this unmasked pass leaves only the lower gHeight rows shaped by
        // the shade.
        canvas.drawBitmap(mainBitmap, new Rect(0, 0, screenWidth, mainHeight - gHeight), new Rect(0, 0, screenWidth, mainHeight - gHeight), null);
        mainBitmap = compositeBitmap;
        // A new preview counts as an unsaved change.
        isReady = false;
    }

    private void createBlurredBackground(Bitmap bitmap) {
        float compressFactor;
        Bitmap compressDstImage;
        Bitmap compressBlurredImage;
        // Radius 0 makes blurredBitmap the very same bitmap as the source, so the background is
        // the unblurred image.
        if (blurRadius == 0) {
            blurredBitmap = bitmap;
        } else {
            // The downscale factor is the radius capped at 8, plus the quality level. For example,
            // radius 25 at quality 1 gives 9, and radius 3 at quality 2 gives 5.
            if (blurRadius < 8) {
                compressFactor = blurRadius + picQuality;
            } else {
                compressFactor = 8 + picQuality;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap.Config config;
            if (isHighQuality) {
                config = Bitmap.Config.ARGB_8888;
            } else {
                config = Bitmap.Config.RGB_565;
            }
            // Sizes are truncated; a 720 × 1280 source with factor 9 gives an 80 × 142 buffer.
            compressDstImage = Bitmap.createBitmap((int) (width / compressFactor), (int) (height / compressFactor), config);
            Canvas canvas = new Canvas(compressDstImage);
            // Scaling the canvas lets one drawBitmap shrink the whole source into the small
            // buffer, with FILTER_BITMAP_FLAG smoothing the result; blurring a small image is much
            // cheaper.
            canvas.scale(1f / compressFactor, 1f / compressFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // Mosaic mode uses the radius plus one as the block size, so even radius 0 would be at
            // least 1; blur mode passes the radius itself to fastBlur.
            if (isMosaic) {
                compressBlurredImage = ImageUtils.toMosaic(compressDstImage, (int) blurRadius + 1, config);
            } else {
                compressBlurredImage = ImageUtils.fastBlur(compressDstImage, (int) blurRadius, true);
            }
            blurredBitmap = compressBlurredImage;
        }
        isReady = false;
    }

    /**
     * Static forwarder so other classes in this package can run the private blur step on a given
     * instance.
     */
    static void applyBlur(HstyleThere there, Bitmap bitmap) {
        there.createBlurredBackground(bitmap);
    }

    // 通知系统重新扫描外部存储
    static void broadcastMediaMounted(HstyleThere there) {
        // Broadcasts ACTION_MEDIA_MOUNTED for the external storage root.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
        intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
        there.sendBroadcast(intent);
    }

    // 把保存的图片加入媒体库
    static void scanFile(HstyleThere there, String path) {
        // Hands the single saved path to MediaScanHelper with the MIME type that MimeTypeMap
        // reports for the "png" extension.
        new MediaScanHelper(there)
                .scanFiles(new String[]{path}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")});
    }

    // 打开本应用的详情设置页
    private boolean openAppDetails(int requestCode) {
        // Any failure to start the settings screen is swallowed, and the method then returns
        // false.
        boolean opened = false;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivityForResult(intent, requestCode);
            opened = true;
        } catch (Throwable e) {
        }
        return opened;
    }

    static boolean openAppDetailsSettings(HstyleThere there, int requestCode) {
        // Returns whether the app's details screen could be opened.
        return there.openAppDetails(12345);
    }

    // 切换全屏并显示/隐藏控制栏
    static void toggleFullScreen(HstyleThere there) {
        // Both branches change FLAG_FULLSCREEN through the attributes and set LAYOUT_NO_LIMITS
        // through add or clear, keeping the control bar and window mode in step.
        WindowManager.LayoutParams attributes = there.getWindow().getAttributes();
        if (there.isControlsVisible) {
            there.isControlsVisible = false;
            there.controlLayout.setVisibility(View.GONE);
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            there.getWindow().setAttributes(attributes);
            there.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            there.isControlsVisible = true;
            there.controlLayout.setVisibility(View.VISIBLE);
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            there.getWindow().setAttributes(attributes);
            there.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // 生成壁纸并设置为系统壁纸
    static void setAsWallpaper(HstyleThere there) {
        there.buildWallpaper();
        if (there.isDoubleWall) {
            there.appliedWallpaperBitmap = there.wallpaperBitmap;
        } else {
            // Single mode is rescaled to the screen width at 16:9: (1080 << 4) / 9 = 17280 / 9 =
            // 1920.
            there.appliedWallpaperBitmap = ImageUtils.scaleBitmap(there.wallpaperBitmap, there.screenWidth, (there.screenWidth << 4) / 9);
        }
        WallpaperManager wallpaperManager = (WallpaperManager) there.getSystemService(WALLPAPER_SERVICE);
        try {
            // An IOException from the system is only printed; no message reaches the user.
            wallpaperManager.setBitmap(there.appliedWallpaperBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with a null Intent are ignored even for success codes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Loads the crop output from ImageUtils.getCropHImagePath(), then blurs it before
                // building the preview, because the background view shows blurredBitmap.
                case 6709003: {
                    String fileName = ImageUtils.getCropHImagePath();
                    if (fileName != null) {
                        originalBitmap = ImageUtils.loadBitmapFromPath(fileName, isHighQuality);
                        createBlurredBackground(originalBitmap);
                        backImage.setImageBitmap(blurredBitmap);
                        buildPreview();
                        mainImage.setImageBitmap(mainBitmap);
                    }
                }
                break;
                case 9162003://分割图片
                {
                    // The chosen image's Uri is passed to the cropper with the screen aspect
                    // ratio, writing to a file named "cropped" in the cache directory; the
                    // cropper's result returns to this method.
                    Uri destination = Uri.fromFile(new File(HstyleThere.this.getCacheDir(), "cropped"));
                    CropRequest.create(data.getData(), destination).setAspectRatio(screenWidth, screenHeight).start(HstyleThere.this);
                }
                break;

                default:
                    break;
            }
        } else if (resultCode == 404) {
            Toast.makeText(HstyleThere.this, CropResultParser.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    protected final void showWaitingPopup() {
        // Full-screen, focusable popup with no background drawable.
        final View waitingLayout = LayoutInflater.from(this).inflate(R.layout.pic_waiting, null);
        waitingPopup = new PopupWindow(waitingLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        waitingPopup.setContentView(waitingLayout);

        // A fresh copy of the screen layout is inflated only to serve as the anchor for
        // showAtLocation.
        final View rootView = LayoutInflater.from(this).inflate(R.layout.h_style_3, null);
        waitingPopup.setBackgroundDrawable(null);
        waitingPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    protected final void resetParamIcons() {
        // Puts every parameter icon and label back to its default image and white text.
        mainHeightIcon.setImageResource(R.drawable.main_hight);
        gHeightIcon.setImageResource(R.drawable.shade_hight);
        blurImage.setImageResource(R.drawable.blur);
        mainHeightLabel.setTextColor(Color.WHITE);
        gHeightLabel.setTextColor(Color.WHITE);
        blurLabel.setTextColor(Color.WHITE);
    }

    protected final void hideParamLayouts() {
        // Hides all three parameter panels.
        gHeightLayout.setVisibility(View.GONE);
        mainHeightLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
    }

    public final void refreshPreview() {
        // Does nothing until an image has been loaded; otherwise it rebuilds the screen-size
        // preview and shows it over the current blurred background.
        if (originalBitmap != null) {
            buildPreview();
            mainImage.setImageBitmap(mainBitmap);
            backImage.setImageBitmap(blurredBitmap);
        }
    }

    public final void saveImage() {
        // Renders at output size, then writes to a new path kept in savedFilePath, so later steps
        // can refer to the file.
        buildWallpaper();
        savedFilePath = ImageUtils.getNewImagePath();
        SystemUtils.saveBitmap(wallpaperBitmap, savedFilePath);
    }

    PopupWindow backPopup;
    /**
     * Each call builds a new popup; its confirm and cancel buttons report to the shared click
     * listener.
     */
    protected final void showBackDialog() {

        final View backLayout = LayoutInflater.from(this).inflate(R.layout.popup_back_dialog, null);
        backPopup = new PopupWindow(backLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        backPopup.setContentView(backLayout);

        sureButton = (Button) backLayout.findViewById(R.id.btn_back_sure);
        cancelButton = (Button) backLayout.findViewById(R.id.btn_back_cancel);
        sureButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        final View rootView = LayoutInflater.from(this).inflate(R.layout.h_style_3, null);
        backPopup.setBackgroundDrawable(null);
        backPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: with unsaved changes it opens the confirm dialog, and otherwise
        // it saves settings and finishes.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!isReady) {
                showBackDialog();
            } else {
                saveSettings();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
