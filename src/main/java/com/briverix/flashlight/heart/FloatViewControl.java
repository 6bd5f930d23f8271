/*
 * Floating-hearts effect, kept as one shared instance for all screens. startAnimation lays a
 * full-size overlay on the activity's content frame and schedules a Spawner on the main-thread
 * handler. Every run adds one heart, animates it, and reposts itself. stopAnimation uses the map
 * to find that activity's Spawner, cancels the repost chain and removes the overlay.
 */
package com.briverix.flashlight.heart;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briverix.flashlight.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Floats small hearts up over an activity: an overlay on its content frame gets a new heart every
 * 400 ms at a random x along the bottom, which rises, fades and is removed.
 */
public class FloatViewControl {
    private static final FloatViewControl instance = new FloatViewControl();
    /**
     * Side of each heart in pixels, because LayoutParams take raw pixels.
     */
    private static final int SIZE = 48;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Activity to its running Spawner, so stopAnimation can reach the right overlay and Runnable.
     */
    private final Map<Activity, Spawner> spawners = new WeakHashMap<>();

    public static FloatViewControl getInstance() {
        return instance;
    }

    /**
     * type 0 floats red hearts, 1 purple ones.
     */
    public void startAnimation(Activity activity, int type) {
        FrameLayout overlay = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Spawner spawner = new Spawner(overlay, type);
        spawners.put(activity, spawner);
        // First heart after 400 ms. From then on each run schedules the next.
        handler.postDelayed(spawner, 400);
    }

    public void stopAnimation(Activity activity) {
        Spawner spawner = spawners.remove(activity);
        if (spawner != null) {
            // Removing the pending callback ends the repost chain. Removing the overlay also drops
            // hearts still in flight.
            handler.removeCallbacks(spawner);
            ((ViewGroup) spawner.overlay.getParent()).removeView(spawner.overlay);
        }
    }

    private class Spawner implements Runnable {
        final FrameLayout overlay;
        final int type;

        Spawner(FrameLayout overlay, int type) {
            this.overlay = overlay;
            this.type = type;
        }

        @Override
        public void run() {
            final ImageView heart = new ImageView(overlay.getContext());
            heart.setImageResource(R.mipmap.heart3);
            if (type == 1) {
                heart.setColorFilter(Color.parseColor("#FFAB47BC"), PorterDuff.Mode.SRC_IN);
            }
            overlay.addView(heart, new FrameLayout.LayoutParams(SIZE, SIZE));
            // Before layout the width is 0, and max(…, 0) keeps x at 0 instead of going negative.
            // A 1080 px overlay gives x in [0, 1032), so hearts stay fully inside.
            heart.setX((float) (Math.random() * Math.max(overlay.getWidth() - SIZE, 0)));
            heart.setY(overlay.getHeight() - SIZE);
            // Starting at the bottom row and moving up by the full height ends just above the top
            // edge, fully transparent after 3 s.
            heart.animate().translationYBy(-overlay.getHeight()).alpha(0f).setDuration(3000)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Each heart removes itself when done, so the overlay does not pile up
                            // finished views.
                            overlay.removeView(heart);
                        }
                    });
            // With 3 s flights and a 400 ms interval, about 7 or 8 hearts are on screen at once.
            handler.postDelayed(this, 400);
        }
    }
}
