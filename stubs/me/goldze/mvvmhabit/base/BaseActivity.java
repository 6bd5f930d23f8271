// Stand-in for MVVMHabit's BaseActivity: sets the content view, makes the binding (through the
// binding class's static bind(View)) and the view model, hands the view model to the binding,
// then calls initViewObservable.
package me.goldze.mvvmhabit.base;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends RxAppCompatActivity {
    protected V binding;
    protected VM viewModel;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(savedInstanceState));
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        try {
            binding = (V) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        viewModel = initViewModel();
        binding.setVariable(initVariableId(), viewModel);
        binding.executePendingBindings();
        initViewObservable();
    }

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract int initVariableId();

    public abstract VM initViewModel();

    /** Hook for subscribing to the view model's events; nothing by default. */
    public void initViewObservable() {
    }
}
