/*
 * Fallback view for a failed page load: a centred message and a retry button. Tapping retry is
 * passed to the RefreshListener, which does the reload.
 */
package com.briverix.flashlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a web page that failed to load; its retry button asks the listener to reload.
 */
public class H5NoNetView extends LinearLayout {
    private RefreshListener refreshListener;

    public interface RefreshListener {
        void triggerRefresh();
    }

    public H5NoNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical and centred, so the message sits above the retry button in the middle of the
        // view.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("网络不可用");
        addView(message);
        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setRefreshListener is called do nothing.
                if (refreshListener != null) {
                    refreshListener.triggerRefresh();
                }
            }
        });
        addView(retry);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
