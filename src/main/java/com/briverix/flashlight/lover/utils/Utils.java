package com.briverix.flashlight.lover.utils;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A heart of target points across the screen (from ScreenUtils' size), centred on point.
 */
public class Utils {
    private static final int COUNT = 40;
    /**
     * 60x60 heart views are placed by their top-left, so targets are shifted by half of that.
     */
    private static final int HALF_HEART = 30;

    /**
     * The heart's centre, where the image flies; set by ScreenUtils.init.
     */
    public static Point point = new Point();

    /**
     * A fresh list of COUNT points along the heart curve x=16sin³t, y=13cost-5cos2t-2cos3t-cos4t,
     * scaled so the heart spans 80% of the screen's width.
     */
    public static List<Point> getPoints() {
        float scale = ScreenUtils.width * 0.4f / 16;
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            double t = 2 * Math.PI * i / COUNT;
            double x = 16 * Math.pow(Math.sin(t), 3);
            double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            points.add(new Point((int) (point.x + x * scale) - HALF_HEART,
                    (int) (point.y - y * scale) - HALF_HEART));
        }
        return points;
    }
}
