/*
 * Sets up the app-wide context helper, the database library and the analytics SDK once, at process
 * start.
 */
package com.briverix.flashlight;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        LitePal.initialize(this);
        //初始化Umeng SDK
        UMConfigure.preInit(this, null, null);
    }
}
