package com.briverix.flashlight.heart;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

/**
 * HeartView drawing a four-petal flower (the rose curve r = 16cos2t) instead of a heart.
 */
public class FeelView extends HeartView {

    public FeelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PointF curve(double t) {
        double r = 16 * Math.cos(2 * t);
        return new PointF((float) (r * Math.cos(t)), (float) (r * Math.sin(t)));
    }
}
