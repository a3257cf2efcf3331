/*
 * Lists saved style templates from the "user" table of TempletDatabaseHelper, newest first.
 * Tapping a row copies its values into SharedPreferences "info" and returns to MainActivity. A
 * long press or the clear button asks for confirmation and then deletes one row or all rows. After
 * any delete, the listener calls reloadHistory to refresh the list. The helper classes reach the
 * database, the adapter and the template fields through package-visible members of this activity.
 */
package com.quarovan.ftsm.garlarel.templet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarel.MainActivity;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

public class TempletActivity extends Activity {
    private TempletDatabaseHelper dbHelper;
    private SQLiteDatabase readableDb;
    /**
     * Used by the delete listeners to remove rows; reads go through readableDb.
     */
    SQLiteDatabase writableDb;
    private ListView historyList;
    private TextView emptyView;//没有历史记录的提示
    /**
     * The item listeners read this adapter's current cursor at the tapped position, so rows and
     * list positions line up.
     */
    SimpleCursorAdapter adapter;
    private ImageView backButton;//返回键
    private ImageView clearButton;//清空历史记录
    private TextView highHistoryView;//留白
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    // 布局元素
    int titleHeight;                //标题栏高度
    int mainImgShowWidth;       //背景图片实际展示宽度
    int mainImgShowHeight;       //背景图片实际展示高度
    float roundPxSize;
    float radiusSize;
    Boolean isOnlyColor;          //仅纯色
    Boolean isHideMain;       //隐藏首页布局
    Boolean isShadeStatus;    //渐变时状态栏
    Boolean isShadeMain;    //渐变时主页布局
    int picShadeStyle;      //图片渐变形状
    int picStatShadeStyle;      //图片渐变形状


    private AdapterView.OnItemClickListener itemClickListener = new TempletItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new TempletItemLongClickListener(this);

    /**
     * Sorting by _id in descending order puts the most recently added template first. changeCursor
     * also closes the previous cursor.
     */
    final void reloadHistory() {
        final Cursor cursor = readableDb.query("user", null, null, null, null, null, "_id desc");
        adapter.changeCursor(cursor);
    }


    //保存设置好的参数
    public final void saveSettings() {
        // 保存主要尺寸
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Each preference key matches the column name in the user table.
            preferencesEditor = preferences.edit();
            preferencesEditor.putInt("titleHight", titleHeight);
            preferencesEditor.putFloat("roundPxSize", roundPxSize);
            preferencesEditor.putInt("mainImgShowWidth", mainImgShowWidth);
            preferencesEditor.putInt("mainImgShowHight", mainImgShowHeight);
            preferencesEditor.putFloat("radiusSize", radiusSize);
            preferencesEditor.putBoolean("isOnlyColor", isOnlyColor);
            preferencesEditor.putBoolean("isHideMain", isHideMain);
            preferencesEditor.putBoolean("isShadeStatus", isShadeStatus);
            preferencesEditor.putBoolean("isShadeMain", isShadeMain);
            preferencesEditor.putInt("picShadeStyle", picShadeStyle);
            preferencesEditor.putInt("picStatShadeStyle", picStatShadeStyle);
            // commit writes the values synchronously before the caller goes on to returnToMain and
            // finish.
            preferencesEditor.commit();
        } else {
            Toast.makeText(this, "保存设置不成功，请检查SD卡", Toast.LENGTH_LONG).show();
        }
    }

    public final void returnToMain() {
        Intent newIntent = new Intent(this, MainActivity.class);
        this.startActivity(newIntent);
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this activity finishes, so going back always lands on the
        // main screen.
        returnToMain();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Setting a null cursor closes the current cursor before the database helper is closed.
        adapter.changeCursor(null);
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        //沉浸式状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These window flags are added before super.onCreate and setContentView.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_templet);

        // 获取布局内组件
        dbHelper = new TempletDatabaseHelper(this);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
        preferences = getSharedPreferences("info", MODE_APPEND);  // 设置共享参数
        backButton = findViewById(R.id.iv_templet_back);
        clearButton = findViewById(R.id.empty);
        clearButton.setOnClickListener(new ClearHistoryClickListener(this));
        backButton.setOnClickListener(new TempletBackClickListener(this));
        historyList = findViewById(R.id.lv_history);
        emptyView = findViewById(R.id.tv_empty);
        historyList.setEmptyView(emptyView);   //当数据为空时显示
        // The adapter starts without a cursor; reloadHistory supplies the first one.
        adapter = new SimpleCursorAdapter(this,
                R.layout.templet_list_item,
                null,
                new String[]{"title", "time"},
                new int[]{R.id.tv_title, R.id.tv_time});
        historyList.setAdapter(adapter);
        reloadHistory();
        historyList.setOnItemLongClickListener(itemLongClickListener);
        historyList.setOnItemClickListener(itemClickListener);
        //获取存储数据
        preferences = getSharedPreferences("info", Context.MODE_APPEND);
        highHistoryView = findViewById(R.id.v_high_history);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //控制标题栏高度
            highHistoryView.setHeight(SystemUtils.getStatusBarHeight(this));
            highHistoryView.setVisibility(View.VISIBLE);
        } else {
            highHistoryView.setHeight(0);
            highHistoryView.setVisibility(View.GONE);
        }
    }
}
