/*
 * Loads the image named by the launch intent's data Uri and downscales it when both sides exceed
 * the output size. It then shows it in a CropImageView with the ratio bar hidden, and on done
 * renders the chosen region into a new bitmap. That bitmap is scaled to targetWidth, written as a
 * PNG and its path returned. The output size comes from the shared "info" preferences, either a
 * picHD preset or the screen width with a 16:9 height when isDoubleWall is set. onCreate fills
 * sourceBitmap and cropInput, processImage starts the first background job, and cropAndSave hands
 * the cropped bitmap to CropHSaveJob. The isSaving flag keeps a second save from starting while
 * one is running.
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
public class CropHActivity extends BaseActivity {
    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread and everything posted to it, such as the recycle task, runs there.
     */
    final Handler uiHandler = new Handler();
    ImageView ivCropFree;
    ImageView ivAspect1x1;
    ImageView ivAspect3x2;
    ImageView ivAspect4x3;
    ImageView ivAspect16x9;
    TextView tvCropWidth;
    TextView tvCropHeight;
    /**
     * Boxed flag, set false at the start of onCreate and true in onDestroy.
     */
    Boolean isDestroyed;
    private int picHD;
    private Boolean isVir;
    private WindowManager windowManager;
    int targetWidth;
    private int targetHeight;
    private int screenHeightRatio;
    private TextView vVir;
    private ImageView btnRotate;
    private int screenWidth;
    Boolean isHighQuality;
    /**
     * One listener is shared by all five ratio buttons and the rotate button.
     */
    private View.OnClickListener clickListener = new CropHAspectClickListener(this);
    int cropChooseSize;
    private SharedPreferences prefs;
    private Uri sourceUri;
    /**
     * Stays null until a crop box is set; cropAndSave does nothing while it is null.
     */
    CropBounds cropBounds;
    private Boolean isDoubleWall;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Writes the bitmap as a lossless PNG and recycles it, so the caller must not use the bitmap
     * afterwards. A failed write throws, and the file is closed either way.
     */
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
        // Reached only after a successful write; when compress fails or close throws, the
        // exception leaves before this line and the bitmap is not recycled here.
        bitmap.recycle();

        return path;
    }

    /**
     * Receives the numeric step codes used below: 1001 is sent 780 ms after loading, 1002 when
     * scaling fails, 1003 when writing fails.
     */
    final Handler stepHandler = new CropHStepHandler(this);
    int aspectX;
    int aspectY;
    int rotation;
    /**
     * Guards cropAndSave against a second save while one is in progress.
     */
    boolean isSaving;
    boolean keepRatio;
    CropBitmap cropInput;
    Bitmap sourceBitmap;
    CropImageView cropImageView;

    private void setErrorResult(final Throwable e) {
        // Result code 404 carries the throwable under "error"; onCreate then finishes because
        // cropInput stays null.
        setResult(404, new Intent().putExtra("error", e));
    }

    final void processImage() {
        if (!isFinishing()) {
            // The loaded image is shown before the waiting job starts, so the view is never empty
            // behind the progress message.
            cropImageView.setCropBitmap(cropInput, true);
            CropResultParser.startBackgroundJob(this, null, getResources().getString(R.string.crop__wait), new CropHLoadJob(this), uiHandler);
        }
    }

    /**
     * Called from a background job, which is why the missing-directory branch shows its toast
     * from the main thread.
     */
    static void saveOutput(final CropHActivity activity, Bitmap bitmap) {
        // mkdirs may fail without throwing, so existence is checked again right after it instead
        // of trusting its return value.
        File dir = new File(ImageUtils.getImageDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            // Runs off the main thread, so the toast is shown from the main thread
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "检查下存储卡有没有正确挂载，确保软件能够获取SD卡根目录+/Android/data/路径", Toast.LENGTH_LONG).show();
                }
            });
            activity.finish();
        } else {
            String path = null;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Only the width is fixed to the target; the height keeps the crop's own ratio. For
            // example, a 1000x1500 crop with targetWidth 720 gives 1500 * 720 / 1000 = 1080,
            // computed in int arithmetic before widening to double.
            double outWidth = activity.targetWidth;
            double outHeight = height * activity.targetWidth / width;
            Bitmap output;
            try {
                output = ImageUtils.scaleBitmap(bitmap, outWidth, outHeight);
            } catch (Exception e) {
                // Fall back to the unscaled source image
                output = activity.sourceBitmap;
                activity.stepHandler.sendEmptyMessage(1002);
                e.printStackTrace();
            }
            try {
                path = saveBitmap(output, ImageUtils.getCropHImagePath());
            } catch (Exception e) {
                // path stays null here, so no RESULT_OK is set below.
                activity.stepHandler.sendEmptyMessage(1003);
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("path", path);
            // RESULT_OK is set only when the picture was written.
            if (path != null)
                activity.setResult(Activity.RESULT_OK, intent);
            // Recycling is posted to the main thread rather than done on this worker thread.
            activity.uiHandler.post(new CropHRecycleTask(activity, output));
            activity.finish();
        }
    }

    /**
     * Draws the chosen region of sourceBitmap into a new bitmap and starts the background save.
     * isSaving is set before any check, so repeated taps on done start only one save. The
     * too-small and no-permission paths clear it, so done can be tapped again.
     */
    static void cropAndSave(CropHActivity activity) {
        if (activity.cropBounds != null && !activity.isSaving) {
            activity.isSaving = true;
            // The rectangle is used as the source region of sourceBitmap when drawing below, so it
            // is read in sourceBitmap pixel coordinates.
            Rect cropRect = activity.cropBounds.getCropRect(1.0F);
            int width = cropRect.width();
            int height = cropRect.height();
            if (width > 0 && height > 0) {
                // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888.
                Bitmap cropped = Bitmap.createBitmap(width, height,
                        activity.isHighQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(cropped);
                Rect dstRect = new Rect(0, 0, width, height);
                canvas.drawBitmap(activity.sourceBitmap, cropRect, dstRect, null);
                if (cropped != null) {
                    // The view switches to the cropped result, centered, while the save job runs.
                    activity.cropImageView.setCropBitmap(new CropBitmap(cropped, activity.rotation), true);
                    activity.cropImageView.center();
                    activity.cropImageView.cropBoundsList.clear();
                }
                // Without write access, no save starts and
                // the activity stays open.
                if (ContextCompat.checkSelfPermission(activity.getApplication(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (cropped != null) {
                        CropResultParser.startBackgroundJob(activity, null, activity.getResources().getString(R.string.crop__saving),
                                new CropHSaveJob(activity, cropped), activity.uiHandler);
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.isSaving = false;
                    Toast.makeText(activity.getApplicationContext(), "权限获取不了，检查下手机系统设置", Toast.LENGTH_LONG).show();
                }
            } else {
                activity.isSaving = false;
                Toast.makeText(activity.getApplicationContext(), "裁剪框太小辣,返回重新裁剪", Toast.LENGTH_LONG).show();
            }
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
        // Window features must be requested before setContentView, which is called a few lines
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        isDestroyed = false;
        setContentView(R.layout.crop__activity_crop);
        prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        // picHD picks one of four preset output sizes; isHighQuality picks the pixel format for
        // loading and cropping.
        picHD = prefs.getInt("picHD", 1);
        isHighQuality = prefs.getBoolean("isHighQuality", true);
        Boolean isMainAspect = prefs.getBoolean("isMainAspect", true);
        isVir = prefs.getBoolean("isVir", false);
        cropChooseSize = prefs.getInt("cropChooseSize", 0);

        isDoubleWall = prefs.getBoolean("isDoubleWall", false);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        // A 16:9 portrait height for the screen width, e.g. 1080 gives 1080 * 16 / 9 = 1920.
        screenHeightRatio = screenWidth * 16 / 9 ;
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            this.sourceUri = intent.getData();

            if (extras != null) {
                // Bundle.getInt returns 0 for a missing key, so absent extras leave both ratio
                // parts at 0.
                aspectX = extras.getInt("aspect_x");
                aspectY = extras.getInt("aspect_y");
            }
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "打开图片错误，尝试换个管理器打开图片", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        llCrop = (LinearLayout) findViewById(R.id.ll_crop);

        // With isDoubleWall the output is screen-sized; otherwise picHD 1 to 4 selects a preset.
        if (isDoubleWall) {
            targetWidth = screenWidth;
            targetHeight = screenHeightRatio;
        } else {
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
                // Any other picHD value leaves targetWidth and targetHeight at 0.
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
            // With the 1920 example above, the spacer is 1920 / 13 = 147 px tall; otherwise it is
            // kept at 1 px.
            vVir.setHeight(screenHeightRatio / 13);
        } else {
            vVir.setHeight(1);
        }

        // This activity always keeps a fixed ratio and never shows the ratio bar.
        keepRatio = true;
        llCrop.setVisibility(View.GONE);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        // Gives the view a back-reference to this activity.
        cropImageView.activity = this;
        cropImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        cropImageView.setViewListener(new CropHViewListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new CropImageCancelListener(this));
        findViewById(R.id.btn_done).setOnClickListener(new CropHDoneListener(this));
        if (sourceUri != null) {
            // The EXIF orientation of the source file is read first so CropBitmap can show the
            // image upright.
            rotation = CropResultParser.getExifRotation(CropResultParser.getFileFromUri(this, this.getContentResolver(), sourceUri));

            try {
                sourceBitmap = ImageUtils.loadBitmapFromUri(this.getApplicationContext(), sourceUri, isHighQuality);
                int reqWidth = sourceBitmap.getWidth();
                int reqHeight = sourceBitmap.getHeight();
                // Downscaling happens only when the smaller source side exceeds the larger target
                // side. The ratios are compared as height/width times 10000: a 3000x4000 source
                // against 720x1280 gives 13333 < 17777, so the height is fixed, 960x1280. A
                // 3000x6000 source gives 20000 > 17777, so the width is fixed, 720x1440. Either
                // way the result still covers the target box.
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
                CropResultParser.logError("Error reading image: " + e.getMessage(), e);
                setErrorResult(e);
            } catch (OutOfMemoryError e) {
                CropResultParser.logError("OOM reading image: " + e.getMessage(), e);
                setErrorResult(e);
            }
        }

        // Any failure above leaves cropInput null, and the activity closes with whatever result
        // was set.
        if (cropInput == null) {
            finish();
        } else {
            processImage();
            stepHandler.sendEmptyMessageDelayed(1001, 780L);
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
        // The last chosen ratio is saved only while external storage is mounted; commit writes
        // synchronously.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putInt("cropChooseSize", cropChooseSize);
            prefsEditor.commit();
        }

    }
}
