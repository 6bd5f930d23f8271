/*
 * Shows a full-screen bulb image that lights up or dims when tapped. Each tap cross-fades the
 * image's two drawable layers over 1000 ms. mBulbCrossFadeFlag records which way the last fade
 * ran, so the next tap starts the fade forward or reverses it. Lighting the bulb also sets the
 * window to full brightness.
 */
package com.briverix.flashlight;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BulbActivity extends AppCompatActivity {

    private ImageView imageView;
    protected TransitionDrawable mDrawable;
    protected boolean mBulbCrossFadeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_bulb);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        imageView = findViewById(R.id.imageview_bulb);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBulbCrossFadeFlag) {
                    screenBrightness(1);
                    // mDrawable is only assigned after the listener is attached, but no click can
                    // arrive before onCreate returns.
                    mDrawable.startTransition(1000);
                    mBulbCrossFadeFlag = true;
                } else {
                    mDrawable.reverseTransition(1000);
                    mBulbCrossFadeFlag = false;
                }
            }
        });
        // The cast assumes the layout gives this ImageView a TransitionDrawable; any other
        // drawable throws ClassCastException here.
        mDrawable = (TransitionDrawable) imageView.getDrawable();
    }

    //调节屏幕亮度
    protected void screenBrightness(float light) {
        //控制屏幕亮度
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window takes a value from 0 to 1, so 1 means full brightness.
        attributes.screenBrightness = light;
        getWindow().setAttributes(attributes);
    }
}
