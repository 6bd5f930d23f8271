package com.briverix.flashlight.heart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a heart curve little by little over 3 s. reDraw() starts again in a new colour.
 * Subclasses change the figure by overriding curve().
 */
public class HeartView extends View {
    private static final int STEPS = 200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#FFE15A52"));
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * The figure's point at t (0..2π), in units where the figure fits within ±17, y pointing up.
     */
    protected PointF curve(double t) {
        //心形线 x=16sin³t, y=13cost-5cos2t-2cos3t-cos4t
        double x = 16 * Math.pow(Math.sin(t), 3);
        double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
        return new PointF((float) x, (float) y);
    }

    /**
     * Draws the figure anew from its start, in a random bright colour.
     */
    public void reDraw() {
        paint.setColor(Color.HSVToColor(new float[]{(float) (Math.random() * 360), 0.7f, 1f}));
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = Math.min(getWidth(), getHeight()) / 40f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        path.reset();
        int end = (int) (STEPS * progress);
        for (int i = 0; i <= end; i++) {
            PointF p = curve(2 * Math.PI * i / STEPS);
            if (i == 0) {
                path.moveTo(cx + p.x * scale, cy - p.y * scale);
            } else {
                path.lineTo(cx + p.x * scale, cy - p.y * scale);
            }
        }
        canvas.drawPath(path, paint);
    }
}
