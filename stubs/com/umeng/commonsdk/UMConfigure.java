// Stand-in for the Umeng analytics SDK (UMConfigure): analytics is not part of this build, so
// preInit only logs that it was asked for.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static void preInit(Context context, String appkey, String channel) {
        Log.i("UMConfigure", "analytics not included in this build (" + context.getPackageName() + ")");
    }
}
