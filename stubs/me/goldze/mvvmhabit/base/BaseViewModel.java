// Stand-in for MVVMHabit's BaseViewModel: the base of the screens' view models, holding their context.
package me.goldze.mvvmhabit.base;

import android.content.Context;

public class BaseViewModel {
    protected final Context context;

    public BaseViewModel(Context context) {
        this.context = context;
    }
}
