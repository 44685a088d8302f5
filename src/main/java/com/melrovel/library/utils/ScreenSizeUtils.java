package com.melrovel.library.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenSizeUtils {

    public static int dp2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2Px(Context context, float spValue) {
        return Math.round(spValue * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * sp to px with the system's display metrics, for code without a Context.
     */
    public static int sp2px(float spValue) {
        return Math.round(spValue * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /**
     * Screen height in px.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in px, 0 when the system doesn't declare it.
     */
    public static int getStatusBarHeightWithAndroid(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
