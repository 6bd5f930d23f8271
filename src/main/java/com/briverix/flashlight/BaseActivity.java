package com.briverix.flashlight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

import unnamed.SpUtils;

/**
 * Sets the content view from getLayoutId and, unless a subclass clears useDefaultStyle before
 * super.onCreate, colours the status bar with the stored "colorStyle".
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected boolean useDefaultStyle = true;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (useDefaultStyle) {
            ImmersionBar.with(this)
                    .barAlpha(1f)
                    .statusBarColorTransformInt(SpUtils.getInstance().getInt("colorStyle", -15132391))
                    .init();
        }
    }
}
