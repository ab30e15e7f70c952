// Stand-in for Google Mobile Ads: banner sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** width in dp (FULL_WIDTH = screen width); height 15% of the screen height, kept within 50..90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w = width > 0 ? width : Math.round(metrics.widthPixels / metrics.density);
        int h = Math.round(metrics.heightPixels / metrics.density * 0.15f);
        return new AdSize(w, Math.max(50, Math.min(90, h)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
