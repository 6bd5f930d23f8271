package unnamed;

import android.util.Log;

/**
 * Logs caught exceptions under one tag.
 */
public class LogUtils {
    private static final String TAG = "flashlight";

    public static void printStackTrace(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
