/*
 * Reads and writes booleans and reads ints in the app's private preferences, fetching the
 * SharedPreferences from the application context on each call; getInstance lazily makes one shared
 * instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.briverix.flashlight.AppContext;

/**
 * The app's settings, kept in the SharedPreferences file "flashlight".
 */
public class SpUtils {
    private static SpUtils instance;

    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return AppContext.getContext().getSharedPreferences("flashlight", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, while the next getBoolean already sees the new
        // value.
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
