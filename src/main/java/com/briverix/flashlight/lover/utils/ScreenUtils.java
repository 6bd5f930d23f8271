package com.briverix.flashlight.lover.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, which Utils lays its heart out on.
 */
public class ScreenUtils {
    public static int width;
    public static int height;

    public static void init(Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The heart's centre follows the screen.
        Utils.point.set(width / 2, height / 2);
    }
}
