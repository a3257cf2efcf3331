/*
 * Maps Hstyle list positions to screens: position 0 calls openMainActivity, and positions 1 to 4
 * start HstyleTwo, HstyleThere, HstyleFour and HstyleFive.
 */
package com.garlarel.style;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// 点击事件监听器类
final class ItemClickListener implements AdapterView.OnItemClickListener {

    private Hstyle hstyle;

    ItemClickListener(Hstyle context) {
        hstyle = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions outside 0 to 4 match no case, and the click is ignored.
        switch (position) {
            case 0:
                hstyle.openMainActivity();
                break;
            case 1: {
                // Each case builds an explicit intent with Hstyle as the context, so the new
                // screen opens from it.
                Intent intent = new Intent(hstyle, HstyleTwo.class);
                hstyle.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(hstyle, HstyleThere.class);
                hstyle.startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(hstyle, HstyleFour.class);
                hstyle.startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(hstyle, HstyleFive.class);
                hstyle.startActivity(intent);
                break;
            }
        }
    }
}
