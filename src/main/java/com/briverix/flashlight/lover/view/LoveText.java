package com.briverix.flashlight.lover.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that, once moveFunc() is called, types its text out letter by letter, over and over.
 */
public class LoveText extends TextView {
    private ValueAnimator typing;

    public LoveText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveFunc() {
        final CharSequence text = getText();
        // Runs 4 steps past the end, so the whole text stays up a moment before typing restarts.
        typing = ValueAnimator.ofInt(0, text.length() + 4);
        typing.setDuration(300L * (text.length() + 4));
        typing.setRepeatCount(ValueAnimator.INFINITE);
        typing.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(text.subSequence(0, Math.min((int) animation.getAnimatedValue(), text.length())));
            }
        });
        typing.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (typing != null) {
            typing.cancel();
        }
        super.onDetachedFromWindow();
    }
}
