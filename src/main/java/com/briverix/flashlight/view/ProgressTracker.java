package com.briverix.flashlight.view;

/**
 * Turns a page's load progress (0..100) into start, setProgress and stop calls on its listener:
 * the first value of a load starts it, 100 stops it.
 */
public class ProgressTracker {
    private final ProgressListener listener;
    private boolean started;

    public interface ProgressListener {
        void start();

        void setProgress(int progress);

        void stop();
    }

    public ProgressTracker(ProgressListener listener) {
        this.listener = listener;
    }

    /** A load is about to begin. */
    public void preloading() {
        if (!started) {
            started = true;
            listener.start();
        }
    }

    public void setCurrentValue(int value) {
        preloading();
        listener.setProgress(value);
        if (value >= 100) {
            started = false;
            listener.stop();
        }
    }
}
