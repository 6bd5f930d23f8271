package com.briverix.flashlight;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own. MyApp.onCreate sets it.
 */
public class AppContext {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
