package com.briverix.flashlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.briverix.flashlight.R;

/**
 * Spirit level: the round back with the bubble drawn on it at bubbleX/bubbleY (the bubble's
 * top-left, in the back's pixels). SpiritActivity moves the bubble.
 */
public class SpiritView extends View {
    public Bitmap backBitmap;
    public Bitmap bubbleBitmap;
    public int bubbleX;
    public int bubbleY;

    public SpiritView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // drawable-nodpi keeps the bitmaps at their file size on every screen.
        backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spirit_back);
        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spirit_bubble);
        //气泡开始时居中
        bubbleX = (backBitmap.getWidth() - bubbleBitmap.getWidth()) / 2;
        bubbleY = (backBitmap.getHeight() - bubbleBitmap.getHeight()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(backBitmap.getWidth(), backBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backBitmap, 0, 0, null);
        canvas.drawBitmap(bubbleBitmap, bubbleX, bubbleY, null);
    }
}
