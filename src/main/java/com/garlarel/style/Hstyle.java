/*
 * Shows a grid of style preview images that the user can pick from, inside a screen that draws
 * under translucent system bars on KitKat and later. onCreate must create styleItems before
 * buildStyleItems fills it, and the filled list then backs a SimpleAdapter on the grid. Both the
 * on-screen back button and the system back key lead to MainActivity and close this screen.
 */
package com.garlarel.style;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garlarel.MainActivity;
import com.garlarel.R;
import com.quarovan.ftsm.garlarel.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Hstyle extends Activity {

    private TextView highHistoryView;
    private ImageView backButton;
    private GridView styleGrid;
    private List styleItems;
    private SimpleAdapter styleAdapter;
    /**
     * Drawable ids in grid order; each entry becomes one grid cell, six in all.
     */
    private int[] styleImages = {R.drawable.h_style_1, R.drawable.h_style_2,
            R.drawable.h_style_3, R.drawable.h_style_4, R.drawable.style_5_shade_h
            , R.drawable.h_style_5};

    public Hstyle() {
        new EmptyClickListener(this);
    }

    /**
     * Appends one map per drawable to the existing styleItems list and returns that same list. It
     * throws if called before onCreate assigns styleItems, and a second call would add every cell
     * again.
     */
    private List buildStyleItems() {
        Map map;
        for (int i = 0; i < styleImages.length; i++) {
            map = new HashMap();
            map.put("image", styleImages[i]);
            styleItems.add(map);
        }
        return styleItems;
    }

    /**
     * Starts MainActivity and then finishes this activity, so this screen does not stay on the
     * back stack.
     */
    final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are added before super.onCreate and setContentView so the layout is
        // measured with content under the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_style_pic);
        backButton = (ImageView) findViewById(R.id.iv_history_back);
        backButton.setOnClickListener(new BackClickListener(this));
        highHistoryView = (TextView) findViewById(R.id.v_high_history);
        // placeholder view that fills the space under the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            highHistoryView.setHeight(SystemUtils.getStatusBarHeight(this));
            highHistoryView.setVisibility(View.VISIBLE);
        } else {
            highHistoryView.setHeight(0);
            highHistoryView.setVisibility(View.GONE);
        }
        styleGrid = (GridView) findViewById(R.id.gv_pick_style);
        styleItems = new ArrayList();
        buildStyleItems();
        // SimpleAdapter binds as many keys as there are view ids in `to`, so only "image" is shown
        // and "text" is never read.
        String[] from = {"image", "text"};
        int[] to = {R.id.iv_style_item_pick};
        styleAdapter = new SimpleAdapter(this, styleItems, R.layout.h_style_item_pick, from, to);
        styleGrid.setAdapter(styleAdapter);
        styleGrid.setOnItemClickListener(new ItemClickListener(this));
    }

}
