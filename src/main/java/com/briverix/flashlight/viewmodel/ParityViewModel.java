package com.briverix.flashlight.viewmodel;

import android.content.Context;
import android.databinding.ObservableBoolean;

import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * The strobe screen's view model. The layout's controls flip these flags; ParityFragment listens
 * for each change.
 */
public class ParityViewModel extends BaseViewModel {
    public final Events events = new Events();

    public ParityViewModel(Context context) {
        super(context);
    }

    public static class Events {
        //闪烁开关：每次翻转切换一次
        public final ObservableBoolean flashToggle = new ObservableBoolean(false);
        //退出：翻转即请求关闭界面
        public final ObservableBoolean exitRequest = new ObservableBoolean(false);
    }
}
