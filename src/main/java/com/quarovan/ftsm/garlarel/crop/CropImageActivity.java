/*
 * Crops either the main image or the blur image, chosen by the mainOrBlur preference. It loads the
 * image named by the launch intent's data Uri, downscales it toward the target size and shows it
 * in a CropImageView. When the main image is cropped and isMainAspect is off, the ratio bar stays
 * visible and the last ratio is restored. On done, cropAndSave renders the chosen region, with a
 * half-size fallback, and hands it to CropImageSaveJob. saveOutput scales the result differently
 * for the two modes and writes a PNG to the matching path.
 */
package com.quarovan.ftsm.garlarel.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.ImageUtils;
import com.garlarel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("ALL")
public class CropImageActivity extends BaseActivity {
    /**
     * Bound to the main thread because it is created with the activity, so posted recycle tasks
     * run there.
     */
    final Handler uiHandler = new Handler();
    ImageView ivCropFree;
    ImageView ivAspect1x1;
    ImageView ivAspect3x2;
    ImageView ivAspect4x3;
    ImageView ivAspect16x9;
    TextView tvCropWidth;
    TextView tvCropHeight;
    Boolean isDestroyed;
    /**
     * true selects the main image with output sized from mainImgShowWidth; false selects the blur
     * image with output sized to the full target.
     */
    Boolean mainOrBlur;
    int screenHeightRatio;
    int screenWidth;
    private int picHD;
    private Boolean isVir;
    private WindowManager windowManager;
    /**
     * Display width of the main image in screen pixels, 600 by default; it sets the width of the
     * main output.
     */
    int mainImgShowWidth;
    int targetWidth;
    int targetHeight;
    private TextView vVir;
    private ImageView btnRotate;
    Boolean isHighQuality;
    private View.OnClickListener clickListener = new CropImageToolbarListener(this);
    int cropChooseSize;
    private SharedPreferences prefs;
    private Uri sourceUri;
    /**
     * Null until a crop box is set; cropAndSave does nothing while it is null.
     */
    CropBounds cropBounds;
    private Boolean isDoubleWall;
    private Boolean isMainAspect;
    private SharedPreferences.Editor prefsEditor;

    static String saveBitmap(Bitmap bitmap, String path) throws IOException {
        File imageFile = new File(path);

        FileOutputStream out = new FileOutputStream(imageFile);
        try {
            if (!bitmap.compress(CompressFormat.PNG, 100, out))
                throw new IOException("Could not write " + path);
            out.flush();
        } finally {
            out.close();
        }
        // Only reached after a successful write, so a failed write leaves the bitmap unrecycled
        // here.
        bitmap.recycle();

        return path;
    }

    final Handler stepHandler = new CropImageHandler(this);
    int aspectX;
    int aspectY;
    int rotation;
    boolean isSaving;
    boolean keepRatio;
    CropBitmap cropInput;
    Bitmap sourceBitmap;
    CropImageView cropImageView;
    /**
     * Set to this in onCreate and used as the toast context when the image folder cannot be
     * created.
     */
    Activity hostActivity;

    /**
     * Renders the crop region of sourceBitmap into a new bitmap, shows it in the view and starts
     * the background save. isSaving is set first so repeated taps start one save; the too-small
     * and no-permission paths clear it so done works again.
     */
    static void cropAndSave(CropImageActivity activity) {
        if (activity.cropBounds != null && !activity.isSaving) {
            activity.isSaving = true;
            Rect cropRect = activity.cropBounds.getCropRect(1.0F);
            int width = cropRect.width();
            int height = cropRect.height();
            if (width > 0 && height > 0) {
                Bitmap.Config config = activity.isHighQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                Bitmap cropped;
                try {
                    // ARGB_8888 when isHighQuality is set, otherwise RGB_565.
                    cropped = Bitmap.createBitmap(width, height, config);
                } catch (Exception e) {
                    // Retry at half size with a smaller pixel format
                    cropped = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.RGB_565);
                    e.printStackTrace();
                }
                Canvas canvas = new Canvas(cropped);
                Rect dstRect = new Rect(0, 0, cropped.getWidth(), cropped.getHeight());
                canvas.drawBitmap(activity.sourceBitmap, cropRect, dstRect, null);
                if (cropped != null) {
                    activity.cropImageView.setCropBitmap(new CropBitmap(cropped, activity.rotation), true);
                    activity.cropImageView.center();
                    activity.cropImageView.cropBoundsList.clear();
                }
                // Without storage write permission no save starts and the activity stays open.
                if (ContextCompat.checkSelfPermission(activity.getApplication(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (cropped != null) {
                        CropResultParser.startBackgroundJob(activity, null, activity.getResources().getString(R.string.crop__saving),
                                new CropImageSaveJob(activity, cropped), activity.uiHandler);
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.isSaving = false;
                    Toast.makeText(activity.getApplicationContext(), "哎呀，小氢还是获取不到您手机的存储卡权限呢", Toast.LENGTH_LONG).show();
                }
            } else {
                activity.isSaving = false;
                Toast.makeText(activity.getApplicationContext(), "裁剪框太小辣,返回重新裁剪", Toast.LENGTH_LONG).show();
            }
        }
    }

    final void processImage() {
        if (!isFinishing()) {
            cropImageView.setCropBitmap(cropInput, true);
            CropResultParser.startBackgroundJob(this, null, getResources().getString(R.string.crop__wait), new CropImageDelayedCropTask(this), uiHandler);
        }
    }

    static void saveOutput(final CropImageActivity activity, Bitmap bitmap) {
        // mkdirs can fail quietly, so the directory is checked again right after it.
        File dir = new File(ImageUtils.getImageDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            // Runs off the main thread, so the toast is shown from the main thread
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity.hostActivity, "检查下存储卡有没有正确挂载，确保软件能够获取SD卡根目录+/Android/data/路径", Toast.LENGTH_LONG).show();
                }
            });
            activity.finish();
        } else {
            Bitmap output;
            String path;
            if (!activity.mainOrBlur) {
                try {
                    // The blur output is stretched to exactly targetWidth x targetHeight, whatever
                    // the crop's ratio.
                    output = ImageUtils.scaleBitmap(bitmap, activity.targetWidth, activity.targetHeight);
                } catch (Exception e) {
                    // On scaling failure the uncropped sourceBitmap is written instead and
                    // stepHandler gets code 1002.
                    output = activity.sourceBitmap;
                    activity.stepHandler.sendEmptyMessage(1002);
                    e.printStackTrace();
                }
                try {
                    path = saveBitmap(output, ImageUtils.getBlurImagePath());
                } catch (Exception e) {
                    activity.stepHandler.sendEmptyMessage(1003);
                    e.printStackTrace();
                    path = null;
                }
            } else {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // A zero width or height is treated as 1, so the division below never divides by
                // zero.
                int safeWidth = width <= 0 ? 1 : width;
                // Height of the crop when shown at mainImgShowWidth, then scaled from screen to target size
                int showHeight = (height > 0 ? height : 1) * activity.mainImgShowWidth / safeWidth;
                // Scales from screen pixels to target pixels: a 800x1200 crop, mainImgShowWidth
                // 600, screenWidth 1080, screenHeightRatio 1920 and target 720x1280 give
                // showHeight 900, output 400x600. All of this is int arithmetic before widening to
                // double.
                double outWidth = activity.mainImgShowWidth * activity.targetWidth / activity.screenWidth;
                double outHeight = showHeight * activity.targetHeight / activity.screenHeightRatio;
                try {
                    output = ImageUtils.scaleBitmap(bitmap, outWidth, outHeight);
                } catch (Exception e) {
                    output = activity.sourceBitmap;
                    activity.stepHandler.sendEmptyMessage(1002);
                    e.printStackTrace();
                }
                try {
                    path = saveBitmap(output, ImageUtils.getMainImagePath());
                } catch (Exception e) {
                    activity.stepHandler.sendEmptyMessage(1003);
                    e.printStackTrace();
                    path = null;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("path", path);
            // RESULT_OK is set even when writing failed and path is null.
            activity.setResult(Activity.RESULT_OK, intent);
            // Recycling of the output is done on the main thread through uiHandler.
            activity.uiHandler.post(new CropImageRecycleTask(activity, output));
            activity.finish();
        }
    }

    public final void setAspectIcons() {
        ivCropFree.setImageResource(R.drawable.crop_free);
        ivAspect1x1.setImageResource(R.drawable.crop_1_1);
        ivAspect3x2.setImageResource(R.drawable.crop_3_2);
        ivAspect4x3.setImageResource(R.drawable.crop_4_3);
        ivAspect16x9.setImageResource(R.drawable.crop_16_9);
    }

    private LinearLayout llCrop;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        isDestroyed = false;
        // Keeps a reference for code that needs an Activity context.
        hostActivity = this;
        setContentView(R.layout.crop__activity_crop);
        prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        // The ratio preferences read below decide whether the ratio bar is shown.
        mainOrBlur = prefs.getBoolean("mainOrBlur", true);
        picHD = prefs.getInt("picHD", 1);
        isHighQuality = prefs.getBoolean("isHighQuality", true);
        mainImgShowWidth = prefs.getInt("mainImgShowWidth", 600);
        isMainAspect = prefs.getBoolean("isMainAspect", true);
        isVir = prefs.getBoolean("isVir", false);
        cropChooseSize = prefs.getInt("cropChooseSize", 0);

        isDoubleWall = prefs.getBoolean("isDoubleWall", false);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        // 16:9 portrait height for the screen width, e.g. 1080 gives 1920; the main output uses it
        // to map screen height to target height.
        screenHeightRatio = screenWidth * 16 / 9 ;
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            this.sourceUri = intent.getData();

            if (extras != null) {
                // Missing keys make Bundle.getInt return 0.
                aspectX = extras.getInt("aspect_x");
                aspectY = extras.getInt("aspect_y");
            }
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "打开图片错误，尝试换个管理器打开图片", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        llCrop = (LinearLayout) findViewById(R.id.ll_crop);

        if (isDoubleWall) {
            targetWidth = screenWidth;
            targetHeight = screenHeightRatio;
        } else {
            // picHD 1 to 4 selects a preset; any other value leaves both targets at 0.
            switch (picHD) {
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
                default:
                    break;
            }
        }
        tvCropWidth = (TextView) findViewById(R.id.tv_crop_width);
        tvCropHeight = (TextView) findViewById(R.id.tv_crop_hight);
        ivCropFree = (ImageView) findViewById(R.id.iv_crop_free);
        ivAspect1x1 = (ImageView) findViewById(R.id.iv_crop_1);
        ivAspect3x2 = (ImageView) findViewById(R.id.iv_crop_2);
        ivAspect4x3 = (ImageView) findViewById(R.id.iv_crop_3);
        ivAspect16x9 = (ImageView) findViewById(R.id.iv_crop_4);
        vVir = (TextView) findViewById(R.id.v_vir);
        btnRotate = (ImageView) findViewById(R.id.btn_rotate);

        ivCropFree.setOnClickListener(clickListener);
        ivAspect1x1.setOnClickListener(clickListener);
        ivAspect3x2.setOnClickListener(clickListener);
        ivAspect4x3.setOnClickListener(clickListener);
        ivAspect16x9.setOnClickListener(clickListener);
        btnRotate.setOnClickListener(clickListener);
        if (isVir) {
            // Spacer height is one thirteenth of the 16:9 screen height, e.g. 1920 / 13 = 147;
            // otherwise 1 px.
            vVir.setHeight(screenHeightRatio / 13);
        } else {
            vVir.setHeight(1);
        }
        // The aspect buttons stay visible only for the main image when isMainAspect is off. There,
        // the saved cropChooseSize restores the last ratio: 0 means free crop (keepRatio false), 1
        // to 4 mean 1:1, 3:2, 4:3 and 16:9.
        if (mainOrBlur && !isMainAspect) {
            switch (cropChooseSize) {
                default:
                    break;
                case 0:
                    keepRatio = false;
                    ivCropFree.setImageResource(R.drawable.crop_free_down);
                    break;
                case 1:
                    aspectX = 1;
                    aspectY = 1;
                    keepRatio = true;
                    ivAspect1x1.setImageResource(R.drawable.crop_1_1_down);
                    break;
                case 2:
                    aspectX = 3;
                    aspectY = 2;
                    keepRatio = true;
                    ivAspect3x2.setImageResource(R.drawable.crop_3_2_down);
                    break;
                case 3:
                    aspectX = 4;
                    aspectY = 3;
                    keepRatio = true;
                    ivAspect4x3.setImageResource(R.drawable.crop_4_3_down);
                    break;
                case 4:
                    aspectX = 16;
                    aspectY = 9;
                    keepRatio = true;
                    ivAspect16x9.setImageResource(R.drawable.crop_16_9_down);
                    break;
            }
        } else {
            // The blur image, or the main image with isMainAspect on, always uses a fixed ratio
            // with the bar hidden.
            keepRatio = true;
            llCrop.setVisibility(View.GONE);
        }
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        cropImageView.activity = this;
        // The view gets a back-reference to this activity and is drawn in a software layer.
        cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findViewById(R.id.btn_cancel).setOnClickListener(new CropImageCancelListener(this));
        findViewById(R.id.btn_done).setOnClickListener(new CropImageCropClickListener(this));
        if (sourceUri != null) {
            rotation = CropResultParser.getExifRotation(CropResultParser.getFileFromUri(this, this.getContentResolver(), sourceUri));

            try {
                sourceBitmap = ImageUtils.loadBitmapFromUri(this.getApplicationContext(), sourceUri, isHighQuality);
                int reqWidth = sourceBitmap.getWidth();
                int reqHeight = sourceBitmap.getHeight();
                // Resizes only when the smaller source side exceeds the larger target side. The
                // side that would overshoot the target ratio is fixed, e.g. 3000x4000 against
                // 720x1280 becomes 960x1280.
                if (Math.min(reqWidth, reqHeight) > Math.max(targetWidth, targetHeight)) {
                    if ((double) (10000 * reqHeight / reqWidth) - (double) (10000 * targetHeight / targetWidth) > 0.0D) {
                        reqHeight = targetWidth * reqHeight / reqWidth;
                        reqWidth = targetWidth;
                    } else {
                        reqWidth = targetHeight * reqWidth / reqHeight;
                        reqHeight = targetHeight;
                    }

                    sourceBitmap = ImageUtils.scaleBitmap(sourceBitmap, reqWidth, reqHeight);
                }

                cropInput = new CropBitmap(sourceBitmap, rotation);
            } catch (Exception e) {
                // Only Exception is caught here, and this method does not call finish itself when
                // loading fails.
                setResult(404, new Intent().putExtra("error", e));
            }
        }

        // The follow-up steps start only when an image was loaded; the step message 1001 arrives
        // 780 ms later.
        if (cropInput != null) {
            processImage();
            stepHandler.sendEmptyMessageDelayed(1001, 780L);
            new CropImageSignatureThread(this).start();
        }
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cropInput != null) {
            cropInput.recycle();
        }

        isDestroyed = true;
        // The last ratio choice is stored only while external storage is mounted; commit writes
        // synchronously.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putInt("cropChooseSize", cropChooseSize);
            prefsEditor.commit();
        }

    }
}
