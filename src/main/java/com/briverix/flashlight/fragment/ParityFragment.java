/*
 * An activity screen on the mvvmhabit BaseActivity that shows the parity image and reacts to two
 * view-model events. A flashToggle change starts or stops a CountDownTimer whose 50 ms ticks
 * switch the torch on and off. Without a flash, it raises screen brightness instead. An
 * exitRequest change turns the torch off and closes the screen. openFlash and closeFlash share the
 * manager or camera field, chosen by API level, and onDestroy stops both timer and torch. A result
 * with request code 4 forwards the returned URI through EventBusMessenger.
 */
package com.briverix.flashlight.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.Observable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.briverix.flashlight.R;
import com.briverix.flashlight.viewmodel.ParityViewModel;
import com.gyf.barlibrary.ImmersionBar;

import me.goldze.mvvmhabit.base.BaseActivity;

import unnamed.ParityFragmentBinding;
import unnamed.LogUtils;
import unnamed.EventBusMessenger;
import unnamed.ToastUtils;

public class ParityFragment extends BaseActivity<ParityFragmentBinding, ParityViewModel> {

    protected ImmersionBar mImmersionBar;
    Toolbar toolbar;
    private CameraManager manager;
    private Camera camera;
    CountDownTimer timer;
    /**
     * Parity counter for the blink: odd values turn the torch on, even values off. It is not reset
     * between toggles, so a restarted blink can begin with an off tick.
     */
    int tick = 1;
    /**
     * Token attached to the URI message sent in onActivityResult.
     */
    public static final String Token_choose_ParityFragment = "Token_choose_ParityFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.fragmentparity;
    }



    @Override
    public int initVariableId() {
        return 1;
    }

    @Override
    public ParityViewModel initViewModel() {
        // RESOURCE caches the decoded image on disk rather than the source data.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        //显示图片
        Glide.with(this).load(R.drawable.parity).apply(requestOptions).into(binding.parityImage);
        return new ParityViewModel(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running blink and turns the torch off so it does not stay lit after the screen
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        closeFlash();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void initViewObservable() {
        //监听ViewModel改变UI的事件
        viewModel.events.flashToggle.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                PackageManager pm = getPackageManager();
                // Checked on every toggle; without a flash no timer is started, so each toggle
                // only sets full brightness again.
                boolean hasFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (!hasFlash) {
                    ToastUtils.showShort("你的手机没有闪光灯!\n" + "  启用屏幕手电模式!", 0);
                    screenLight();
                } else {
                    // A non-null timer means a blink is running, so this toggle stops it and
                    // leaves the torch off.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        closeFlash();
                    } else {
                        // 1000 * 1000000 = 1,000,000,000 ms (about 11.6 days), still within int.
                        // It runs until toggled off. The 50 ms ticks turn the torch on and off in
                        // turn.
                        timer = new CountDownTimer(1000 * 1000000, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Example: tick 1 opens the torch and becomes 2, then tick 2
                                // closes it, so the torch is lit for 50 ms of each 100 ms, about
                                // ten flashes a second.
                                if (tick++ % 2 == 1) {
                                    openFlash();
                                } else {
                                    closeFlash();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field makes the next toggle start a new blink
                                // rather than stop one.
                                timer.cancel();
                                timer = null;
                                closeFlash();
                            }
                        }.start();

                    }
                }
            }
        });

        //关闭界面事件
        viewModel.events.exitRequest.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Turns the torch off before closing; the timer itself is cancelled in onDestroy.
                closeFlash();
                finish();
            }
        });


    }

    private void screenLight() {
        //直接修改亮度
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 1.0F is full brightness and applies to this window only, not to the system setting.
        layoutParams.screenBrightness = 1.0F;
        window.setAttributes(layoutParams);
    }

    @SuppressLint("NewApi")
    private void openFlash() {
        try {
            // API 23+ uses the camera2 torch on camera id "0"; older versions open a Camera and
            // run a preview in torch mode. Any exception is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                if (manager == null) {
                    return;
                }
                manager.setTorchMode("0", true);

            } else {
                // On older versions each on tick opens the camera again and closeFlash releases it
                // on the off tick, so the two calls must alternate.
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    @SuppressLint("NewApi")
    private void closeFlash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // manager is set only by openFlash, so before the first on tick there is nothing
                // to turn off.
                if (manager == null) {
                    return;
                }
                manager.setTorchMode("0", false);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        } else {
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Released and nulled so the next openFlash can open the camera again and a repeated
            // close returns early.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the only one handled; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 4) {
            Uri uri = data.getData();

            EventBusMessenger.getDefault().send(uri.toString(), Token_choose_ParityFragment);
        }
    }

}
