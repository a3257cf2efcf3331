/*
 * A settings screen that loads display and wallpaper options from the "info" shared preferences,
 * shows each on/off option as an icon, and writes the options back when the user leaves. onCreate
 * reads every value, using defaults worked out from the screen size, then binds the views and
 * attaches the shared touch, click and popup listeners. Each toggle method flips one Boolean field
 * and its icon together, so the two stay in step. Changes live only in fields until returnToMain
 * calls saveSettings and then starts MainActivity with the resolution level read when the screen
 * opened.
 */
package com.quarovan.ftsm.garlarel.sitting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.ImageUtils;
import com.garlarel.MainActivity;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

public class Sitting extends Activity {

    /**
     * Boxed Booleans are unboxed in every toggle and in saveSettings, so a null would throw;
     * onCreate assigns all of them before any listener can fire.
     */
    private Boolean shadeStatus;
    private float roundPxSize;
    private float radiusSize;
    private Boolean shadeMain;
    /**
     * 高清图：1:  1280*720
     * 2:  1920*1080
     * 3:  2560*1440
     * 4:  3840*2160
     */
    int picHd;
    /**
     * Copy of picHd taken in onCreate and never changed afterwards; returnToMain sends it as the
     * "oldPicHD" extra next to the newly saved "picHD" preference.
     */
    private int oldPicHd;
    private Boolean firstRun134;
    /**
     * Colour value kept and stored as a raw int; onCreate and resetDefaults use the same default.
     */
    private int blurImageColor;
    /**
     * Default pixel sizes are derived from the screen size in onCreate and resetDefaults, and
     * persisted by saveSettings.
     */
    private int mainImgShowHeight;
    private int mainImgShowWidth;
    private int titleHeight;
    private int screenHeight;
    private int screenWidth;

    private Boolean mainAspect;
    private Boolean mainToBlur;
    private Boolean hideMain;
    private Boolean doubleWall;
    private Boolean finishWipeCache;
    private Boolean mosaic;

    /**
     * true 使用虚拟按键的设置，false 不使用虚拟按键的设置
     */
    private Boolean virEnabled;
    /**
     * Drawable id that mirrors virEnabled: ss_true when it is on, ss_false when it is off.
     */
    private int virImageResource;
    /**
     * Only resetDefaults reads and writes these two styles; it persists them at once rather than
     * through saveSettings.
     */
    private int picShadeStyle;
    private int picStatShadeStyle;

    private WindowManager windowManager;
    private String mySong;
    /**
     * Resolution icons, package-private like picHd, highQuality and cleanPopup. For picHd 1 to 4,
     * onCreate shows the "_down" drawable on the matching icon only.
     */
    ImageView image720;
    ImageView image1080;
    ImageView image1440;
    ImageView image2160;
    ImageView highQualityImage;
    ImageView lowQualityImage;
    private ImageView sittingBackImage;
    private ImageView virImage;
    private ImageView shadeStatusImage;
    private ImageView shadeMainImage;
    private ImageView mainAspectImage;
    private ImageView mainToBlurImage;
    private ImageView hideMainImage;
    private ImageView doubleWallImage;
    private ImageView wipeCacheImage;
    private ImageView mosaicImage;

    private Button shadeStatusButton;
    private Button shadeMainButton;
    private Button virButton;
    private Button cleanButton;
    private Button shadeMainStyleButton;

    private Button mainAspectButton;

    private Button mainToBlurButton;

    private Button doubleWallButton;

    private Button wipeCacheButton;

    private Button mosaicButton;

    private TextView virSittingView;
    private TextView highSittingView;

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private Button cleanSureButton;
    private Button shadeStatStyleButton;
    private Button hideMainButton;
    /**
     * Listeners are built during field initialisation with a reference to this activity, before
     * any view exists. onCreate attaches them after setContentView.
     */
    private View.OnTouchListener touchListener = new SittingTouchListener(this);
    private View.OnClickListener clickListener = new SittingClickListener(this);
    private Button cleanCancelButton;
    /**
     * Holds the popup built by the latest showCleanDialog call; it stays null until that method
     * first runs.
     */
    android.widget.PopupWindow cleanPopup;
    Boolean highQuality;
    private View.OnClickListener cleanListener = new SittingCleanDialogListener(this);

    /**
     * Settings are saved before MainActivity starts, so the stored "picHD" already holds the new
     * choice while the extra carries the value from when the screen opened; finish() then removes
     * this screen.
     */
    final void returnToMain() {
        Sitting.this.saveSettings();
        Intent intent = new Intent(Sitting.this, MainActivity.class);
        intent.putExtra("oldPicHD", this.oldPicHd);
        Sitting.this.startActivity(intent);
        Sitting.this.finish();
    }

    /**
     * Changes only the flag and the icon. The spacer height that depends on virEnabled is set in
     * onCreate alone, so a new value shows the next time the screen is created.
     */
    public final void toggleVir() {
        if (virEnabled) {
            virImageResource = R.drawable.ss_false;
            virImage.setImageResource(virImageResource);
            virEnabled = false;
        } else {
            virImageResource = R.drawable.ss_true;
            virImage.setImageResource(virImageResource);
            virEnabled = true;
        }
    }

    /**
     * Each toggle below uses the same pattern: read the current Boolean, show the opposite icon
     * and store the opposite value.
     */
    public final void toggleShadeMain() {
        if (shadeMain) {
            shadeMainImage.setImageResource(R.drawable.ss_false);
            shadeMain = false;
        } else {
            shadeMainImage.setImageResource(R.drawable.ss_true);
            shadeMain = true;
        }
    }

    public final void toggleShadeStatus() {

        if (shadeStatus) {
            shadeStatusImage.setImageResource(R.drawable.ss_false);
            shadeStatus = false;
        } else {
            shadeStatusImage.setImageResource(R.drawable.ss_true);
            shadeStatus = true;
        }
    }

    public final void toggleMainAspect() {
        if (mainAspect) {
            mainAspectImage.setImageResource(R.drawable.ss_false);
            mainAspect = false;
        } else {
            mainAspectImage.setImageResource(R.drawable.ss_true);
            mainAspect = true;
        }
    }

    public final void toggleMainToBlur() {
        if (mainToBlur) {
            mainToBlurImage.setImageResource(R.drawable.ss_false);
            mainToBlur = false;
        } else {
            mainToBlurImage.setImageResource(R.drawable.ss_true);
            mainToBlur = true;
        }
    }

    public final void toggleHideMain() {
        if (hideMain) {
            hideMainImage.setImageResource(R.drawable.ss_false);
            hideMain = false;
        } else {
            hideMainImage.setImageResource(R.drawable.ss_true);
            hideMain = true;
        }
    }

    public final void toggleDoubleWall() {
        if (doubleWall) {
            doubleWallImage.setImageResource(R.drawable.ss_false);
            doubleWall = false;
        } else {
            doubleWallImage.setImageResource(R.drawable.ss_true);
            doubleWall = true;
        }
    }

    /**
     * The field is finishWipeCache, which is saved under the "isFinishWipeCache" key.
     */
    public final void toggleWipeCache() {
        if (finishWipeCache) {
            wipeCacheImage.setImageResource(R.drawable.ss_false);
            finishWipeCache = false;
        } else {
            wipeCacheImage.setImageResource(R.drawable.ss_true);
            finishWipeCache = true;
        }
    }

    public final void toggleMosaic() {
        if (mosaic) {
            mosaicImage.setImageResource(R.drawable.ss_false);
            mosaic = false;
        } else {
            mosaicImage.setImageResource(R.drawable.ss_true);
            mosaic = true;
        }
    }

    /**
     * Builds a new full-screen popup from popup_clean_dialog on every call and replaces any
     * earlier one in cleanPopup. The true argument makes the popup focusable.
     */
    protected final void showCleanDialog() {
        LayoutInflater cleanInflater = LayoutInflater.from(Sitting.this);
        View cleanView = cleanInflater.inflate(R.layout.popup_clean_dialog, null);
        // 设置PopupWindow的View
        this.cleanPopup = new android.widget.PopupWindow(cleanView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.cleanPopup.setContentView(cleanView);

        cleanCancelButton = (Button) cleanView.findViewById(R.id.btn_clean_cancel);

        cleanSureButton = (Button) cleanView.findViewById(R.id.btn_clean_sure);

        // Both dialog buttons share one listener, which must tell them apart by the view it
        // receives.
        cleanCancelButton.setOnClickListener(cleanListener);
        cleanSureButton.setOnClickListener(cleanListener);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.sitting, null);
        // The background drawable is cleared before the popup is shown.
        this.cleanPopup.setBackgroundDrawable(null);
        this.cleanPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Writes every field read in onCreate, but only when external storage reports MEDIA_MOUNTED;
     * otherwise nothing is saved and a toast is shown. The styles and song text are not written
     * here.
     */
    public final void saveSettings() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putInt("picHD", picHd);

            prefsEditor.putBoolean("isVir", virEnabled);
            prefsEditor.putBoolean("isHighQuality", highQuality);
            prefsEditor.putBoolean("isShadeStatus", shadeStatus);
            prefsEditor.putBoolean("isShadeMain", shadeMain);
            prefsEditor.putBoolean("isFirst134", firstRun134);
            prefsEditor.putFloat("radiusSize", radiusSize);
            prefsEditor.putFloat("roundPxSize", roundPxSize);
            prefsEditor.putInt("blurImageColor", blurImageColor);
            // The stored keys are spelled "mainImgShowHight" and "titleHight". They must match the
            // keys read in onCreate exactly, or saved values would no longer be found.
            prefsEditor.putInt("mainImgShowHight", mainImgShowHeight);
            prefsEditor.putInt("mainImgShowWidth", mainImgShowWidth);
            prefsEditor.putInt("titleHight", titleHeight);
            prefsEditor.putBoolean("isMainAspect", mainAspect);
            prefsEditor.putBoolean("isMainToBlur", mainToBlur);
            prefsEditor.putBoolean("isHideMain", hideMain);
            prefsEditor.putBoolean("isDoubleWall",doubleWall);
            prefsEditor.putBoolean("isFinishWipeCache",finishWipeCache);
            prefsEditor.putBoolean("isMosaic",mosaic);
            // commit() writes synchronously, so the values are on disk before returnToMain starts
            // MainActivity.
            prefsEditor.commit();
        } else {
            Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Puts every field back to the same defaults onCreate falls back on, clears the temp image
     * directory and updates all the icons. Only the two styles and "my_song" are persisted here;
     * the other defaults stay in fields until saveSettings runs.
     */
    protected final void resetDefaults() {
        picShadeStyle = prefs.getInt("picShadeStyle", 1);
        picStatShadeStyle = prefs.getInt("picStatShadeStyle", 1);
        mySong = prefs.getString("my_song", "十里楼台倚翠微，百花深处杜鹃啼。");
        mySong = "十里楼台倚翠微，百花深处杜鹃啼。";
        // Clears the files under ImageUtils.getTempDirPath() straight away, before anything else
        // is reset.
        ImageUtils.clearFiles(ImageUtils.getTempDirPath());
        picHd = 1;
        virEnabled = false;
        highQuality = true;
        shadeStatus = true;
        shadeMain = true;
        radiusSize = 22.0F;
        firstRun134=true;
        roundPxSize = 15.0F;
        mainAspect = true;
        mainToBlur=false;
        hideMain=false;
        doubleWall=false;
        finishWipeCache=false;
        blurImageColor = -793922;
        // Same formulas as the onCreate defaults. On a 1080x1920 screen: height 1920/3 = 640,
        // width 1080*67/72 = 72360/72 = 1005, title 1920*5/128 + 1 = 75 + 1 = 76.
        mainImgShowHeight = this.screenHeight / 3;
        mainImgShowWidth = this.screenWidth * 67 / 72;
        titleHeight = (this.screenHeight * 5 / 128) + 1;
        picShadeStyle = 1;
        picStatShadeStyle = 1;
        mosaic=false;
        // Marks picHd 1 as selected by giving only the 720 icon its "_down" drawable, and high
        // quality as selected.
        image720.setImageResource(R.drawable.m720_down);
        image1080.setImageResource(R.drawable.m1080);
        image1440.setImageResource(R.drawable.m1440);
        image2160.setImageResource(R.drawable.m2160);
        lowQualityImage.setImageResource(R.drawable.low_quality);
        highQualityImage.setImageResource(R.drawable.high_quality_down);
        virImage.setImageResource(R.drawable.ss_false);
        shadeStatusImage.setImageResource(R.drawable.ss_true);
        shadeMainImage.setImageResource(R.drawable.ss_true);
        mainAspectImage.setImageResource(R.drawable.ss_true);
        mainToBlurImage.setImageResource(R.drawable.ss_false);
        hideMainImage.setImageResource(R.drawable.ss_false);
        doubleWallImage.setImageResource(R.drawable.ss_false);
        wipeCacheImage.setImageResource(R.drawable.ss_false);
        mosaicImage.setImageResource(R.drawable.ss_false);
        // Uses the same mounted-storage check as saveSettings before committing the three keys.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            prefsEditor = prefs.edit();
            prefsEditor.putInt("picShadeStyle", picShadeStyle);
            prefsEditor.putInt("picStatShadeStyle", picStatShadeStyle);
            prefsEditor.putString("my_song", mySong);
            prefsEditor.commit();
        } else {
            Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives all four resolution icons their plain drawables, so none looks selected until the
     * caller sets one "_down" variant.
     */
    protected final void resetResolutionIcons() {
        image720.setImageResource(R.drawable.m720);
        image1080.setImageResource(R.drawable.m1080);
        image1440.setImageResource(R.drawable.m1440);
        image2160.setImageResource(R.drawable.m2160);
    }

    /**
     * returnToMain saves, launches MainActivity and finishes before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
    	Sitting.this.returnToMain();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are added before super.onCreate and setContentView, so the translucent
        // bars apply when the layout is first set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sitting);
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen size is read first because several preference defaults below are derived from it.
        this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        prefs = getSharedPreferences("info", Context.MODE_PRIVATE);
        // A missing "picHD" key gives level 1, the lowest level listed in the field comment.
        picHd = prefs.getInt("picHD", 1);
        // Captured before any user change, for returnToMain.
        this.oldPicHd = picHd;
        virEnabled = prefs.getBoolean("isVir", false);
        highQuality = prefs.getBoolean("isHighQuality", true);
        shadeStatus = prefs.getBoolean("isShadeStatus", true);
        shadeMain = prefs.getBoolean("isShadeMain", true);
        mainAspect = prefs.getBoolean("isMainAspect", true);
        mainToBlur=prefs.getBoolean("isMainToBlur",false);
        hideMain=prefs.getBoolean("isHideMain",false);
        doubleWall=prefs.getBoolean("isDoubleWall",false);
        finishWipeCache=prefs.getBoolean("isFinishWipeCache",false);
        mosaic=prefs.getBoolean("isMosaic",false);
        radiusSize = prefs.getFloat("radiusSize", 22.0F);
        firstRun134=prefs.getBoolean("isFirst134",true);

        roundPxSize = prefs.getFloat("roundPxSize", 15.0F);
        blurImageColor = prefs.getInt("blurImageColor", -793922);
        mainImgShowHeight = prefs.getInt("mainImgShowHight", this.screenHeight / 3);

        // The integer division happens before the value widens to double, so the cast back to int
        // loses nothing; 1080 gives 1005.
        double defaultWidth = (this.screenWidth * 67 / 72);
        mainImgShowWidth = prefs.getInt("mainImgShowWidth", (int) defaultWidth);
        // For example, a 1920 screen height gives 9600/128 = 75, plus 1, so 76.
        double defaultHeight = ((this.screenHeight * 5 / 128) + 1);
        titleHeight = prefs.getInt("titleHight", (int) defaultHeight);

        virImage = (ImageView) findViewById(R.id.iv_vir);

        virButton = (Button) findViewById(R.id.btn_vir);
        virButton.setOnTouchListener(touchListener);

        virSittingView = (TextView) findViewById(R.id.v_vir_sit);

        image720 = (ImageView) findViewById(R.id.iv_720);
        image1080 = (ImageView) findViewById(R.id.iv_1080);
        image1440 = (ImageView) findViewById(R.id.iv_1440);
        image2160 = (ImageView) findViewById(R.id.iv_2160);
        highQualityImage = (ImageView) findViewById(R.id.iv_high_quality);
        lowQualityImage = (ImageView) findViewById(R.id.iv_low_qualityed);
        sittingBackImage = (ImageView) findViewById(R.id.iv_sitting_back);
        shadeStatusImage = (ImageView) findViewById(R.id.iv_shade_status);
        shadeMainImage = (ImageView) findViewById(R.id.iv_shade_main);
        mainAspectImage = (ImageView) findViewById(R.id.iv_main_aspect);
        doubleWallImage = (ImageView) findViewById(R.id.iv_double_wall);
        shadeStatusButton = (Button) findViewById(R.id.btn_shade_status);
        shadeMainButton = (Button) findViewById(R.id.btn_shade_main);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        shadeMainStyleButton = (Button) findViewById(R.id.btn_shade_main_style);
        mainAspectButton = (Button) findViewById(R.id.btn_main_aspect);
        mainToBlurButton=(Button) findViewById(R.id.btn_main_to_blur);
        mainToBlurImage=(ImageView)findViewById(R.id.iv_main_to_blur);
        hideMainButton=(Button)findViewById(R.id.btn_hide_main);
        doubleWallButton=(Button)findViewById(R.id.btn_double_wall);
        hideMainImage=(ImageView)findViewById(R.id.iv_hide_main);
        wipeCacheButton=(Button)findViewById(R.id.btn_wipe_cache);
        wipeCacheImage=(ImageView)findViewById(R.id.iv_wipe_cache);
        shadeStatStyleButton = (Button) findViewById(R.id.btn_shade_stat_style);
        mosaicButton=(Button)findViewById(R.id.btn_mosaic);
        mosaicImage=(ImageView)findViewById(R.id.iv_mosaic);

        image720.setOnClickListener(clickListener);
        image1080.setOnClickListener(clickListener);
        image1440.setOnClickListener(clickListener);
        image2160.setOnClickListener(clickListener);
        highQualityImage.setOnClickListener(clickListener);
        lowQualityImage.setOnClickListener(clickListener);
        sittingBackImage.setOnClickListener(clickListener);

        shadeStatusButton.setOnTouchListener(touchListener);
        shadeMainButton.setOnTouchListener(touchListener);
        cleanButton.setOnTouchListener(touchListener);
        shadeMainStyleButton.setOnTouchListener(touchListener);
        mainAspectButton.setOnTouchListener(touchListener);
        mainToBlurButton.setOnTouchListener(touchListener);
        hideMainButton.setOnTouchListener(touchListener);
        shadeStatStyleButton.setOnTouchListener(touchListener);
        doubleWallButton.setOnTouchListener(touchListener);
        wipeCacheButton.setOnTouchListener(touchListener);
        mosaicButton.setOnTouchListener(touchListener);

        // Only one of the two quality icons gets its "_down" drawable; the other keeps whatever
        // image the layout gives it.
        if (highQuality) {
            highQualityImage.setImageResource(R.drawable.high_quality_down);
        } else {
            lowQualityImage.setImageResource(R.drawable.low_quality_down);
        }
        if (shadeStatus) {
            shadeStatusImage.setImageResource(R.drawable.ss_true);
        } else {
            shadeStatusImage.setImageResource(R.drawable.ss_false);
        }
        if (shadeMain) {
            shadeMainImage.setImageResource(R.drawable.ss_true);
        } else {
            shadeMainImage.setImageResource(R.drawable.ss_false);
        }
        if (mainAspect) {
            mainAspectImage.setImageResource(R.drawable.ss_true);
        } else {
            mainAspectImage.setImageResource(R.drawable.ss_false);
        }
        if (mainToBlur) {
            mainToBlurImage.setImageResource(R.drawable.ss_true);
        } else {
            mainToBlurImage.setImageResource(R.drawable.ss_false);
        }
        if(hideMain){
            hideMainImage.setImageResource(R.drawable.ss_true);
        }else{
            hideMainImage.setImageResource(R.drawable.ss_false);
        }
        if (doubleWall) {
            doubleWallImage.setImageResource(R.drawable.ss_true);
        } else {
            doubleWallImage.setImageResource(R.drawable.ss_false);
        }
        if(finishWipeCache){
            wipeCacheImage.setImageResource(R.drawable.ss_true);
        }else{
            wipeCacheImage.setImageResource(R.drawable.ss_false);
        }
        if(mosaic){
            mosaicImage.setImageResource(R.drawable.ss_true);
        }else{
            mosaicImage.setImageResource(R.drawable.ss_false);
        }
        // A stored value outside 1 to 4 matches no case, so no resolution icon looks selected.
        switch (picHd) {
            case 1:
                image720.setImageResource(R.drawable.m720_down);
                break;
            case 2:
                image1080.setImageResource(R.drawable.m1080_down);
                break;
            case 3:
                image1440.setImageResource(R.drawable.m1440_down);
                break;
            case 4:
                image2160.setImageResource(R.drawable.m2160_down);
                break;
        }

        // With the virtual-key setting on, the spacer takes 1/13 of the screen height (1920/13 =
        // 147). With it off, the spacer shrinks to 1 pixel.
        if (virEnabled) {
            virImageResource = R.drawable.ss_true;
            virSittingView.setHeight(this.screenHeight / 13);// 显示虚拟键高度占位状态栏
        } else {
            virImageResource = R.drawable.ss_false;
            virSittingView.setHeight(1);
        }
        virImage.setImageResource(virImageResource);
        //设置系统UI风格
        highSittingView=(TextView)findViewById(R.id.v_high_sitting);
        // With the translucent status bar from KitKat on, this spacer takes the status-bar height
        // so content starts below the bar; on older versions it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            highSittingView.setHeight(SystemUtils.getStatusBarHeight(Sitting.this));
            highSittingView.setVisibility(View.VISIBLE);
        } else {
            highSittingView.setHeight(0);
            highSittingView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is saved on pause; in this class settings reach storage only through saveSettings,
     * called from returnToMain.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
