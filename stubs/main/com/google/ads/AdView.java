/*
 * STAND-IN for the ad SDK's banner view: a solid banner-sized placeholder, 320x50 dp, that shows
 * no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;

    public AdView(Activity activity) {
        super(activity);
        setBackgroundColor(0xFF2E6DB4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
    }
}
