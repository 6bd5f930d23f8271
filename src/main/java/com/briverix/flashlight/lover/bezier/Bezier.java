package com.briverix.flashlight.lover.bezier;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Quadratic Bezier curve from the animated start value to the end value, bent through a control
 * point chosen off the straight line between the two given points.
 */
public class Bezier implements TypeEvaluator<Point> {
    private final Point control;

    public Bezier(Point start, Point end) {
        // The control point sits beside the middle of the line, 30-60% of its length away, on a
        // random side.
        int dx = end.x - start.x;
        int dy = end.y - start.y;
        double offset = (0.3 + Math.random() * 0.3) * (Math.random() < 0.5 ? -1 : 1);
        control = new Point((int) ((start.x + end.x) / 2 - dy * offset),
                (int) ((start.y + end.y) / 2 + dx * offset));
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        // B(t) = (1-t)²P0 + 2t(1-t)P1 + t²P2
        float u = 1 - t;
        int x = (int) (u * u * startValue.x + 2 * t * u * control.x + t * t * endValue.x);
        int y = (int) (u * u * startValue.y + 2 * t * u * control.y + t * t * endValue.y);
        return new Point(x, y);
    }
}
