/*
 * Reads the current display metrics from the context's resources on each call, so results follow
 * the configuration of the context passed in.
 */
package com.vellato.whhm_app_android_4.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算工具
 */
public class CommonUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dp转像素，不取整，由调用处决定如何取整
     */
    public static float convertDpToPixel(Context context, float dp) {
        // Example: 10dp at density 2.75 gives 27.5 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * sp转像素，四舍五入取整；例如40sp在字体缩放3.0时为120像素
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest whole pixel for positive values.
        // For example, 15sp at scale 1.5 gives 22.5 + 0.5 = 23.0, which casts to 23.
        return (int) (spValue * fontScale + 0.5f);
    }
}
