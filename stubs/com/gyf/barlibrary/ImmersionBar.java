// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): colours an activity's status bar, and any
// added views, with one colour at the given alpha.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class ImmersionBar {
    private Activity activity;
    private float alpha = 0f;
    private int color = Color.BLACK;
    private final List<View> views = new ArrayList<>();

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar barAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public ImmersionBar statusBarColorTransformInt(int color) {
        this.color = color;
        return this;
    }

    public ImmersionBar addViewSupportTransformColor(View view) {
        views.add(view);
        return this;
    }

    /**
     * The library's init also sets up the navigation bar and the layout; this stub only sets the
     * status-bar colour and the added views' backgrounds.
     */
    public void init() {
        int c = Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(c);
        for (View v : views) {
            v.setBackgroundColor(c);
        }
    }

    public void destroy() {
        activity = null;
        views.clear();
    }
}
