/*
 * Draws a filled red circle with a white note centred on it. While attached, it rotates the whole
 * view endlessly.
 */
package com.briverix.flashlight.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The music button: a round button with a note that turns slowly while it is on screen.
 */
public class MusicAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator rotation;

    public MusicAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side keeps the circle inside the view. For example, a 100x80 view gives
        // r = 40.
        float r = Math.min(cx, cy);
        paint.setColor(Color.parseColor("#FFE15A52"));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        // Text size equals the radius, so the note scales with the button.
        paint.setTextSize(r);
        // Centres the note vertically on the text's middle.
        canvas.drawText("♪", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //一圈4秒，一直转
        rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotation.setDuration(4000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the infinite animator on detach stops it from running for a view that is off
        // screen.
        rotation.cancel();
        super.onDetachedFromWindow();
    }
}
