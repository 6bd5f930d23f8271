/*
 * Splash screen that may switch on the torch, shows a cached ad and then moves on to the intro
 * screen. A 2 s timer reads the first stored Ad and fetches the latest ad, which replaces the
 * stored one for later launches. When the timer ends, an ad with a non-blank image URL is shown
 * under a 5 s skip countdown; otherwise the intro opens at once. Tapping the ad cancels the
 * countdown and opens its target, and the next onResume then opens MainActivity.
 */
package com.briverix.flashlight.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briverix.flashlight.MainActivity;
import com.briverix.flashlight.R;
import com.briverix.flashlight.bean.JsonList;
import com.briverix.flashlight.domain.Ad;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.disposables.Disposable;

import java.util.List;

import me.goldze.mvvmhabit.http.ResponseThrowable;

import org.litepal.crud.DataSupport;

import unnamed.ApiService;
import unnamed.AppUtils;
import unnamed.ImageUtils;
import unnamed.LogUtils;
import unnamed.ResultConsumer;
import unnamed.RetrofitManager;
import unnamed.RxUtils;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class FirstScreenActivity extends RxAppCompatActivity implements View.OnClickListener {
    Ad ad = null;
    ImageView adImage;
    TextView skipText;
    CountDownTimer skipTimer;
    Boolean firstResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // The resume right after onCreate only sets the flag. Any later resume, such as returning
        // from an opened ad, goes to MainActivity and closes this screen.
        if (firstResume) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        firstResume = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);
        // The preference defaults to true, so the torch is turned on unless the setting was saved
        // as false.
        if (SpUtils.getInstance().getBoolean("autoopenlight", true)) {
            openFlash();
        }
        adImage = findViewById(R.id.image);
        skipText = findViewById(R.id.timeTextview);
        skipText.setOnClickListener(this);
        adImage.setOnClickListener(this);
        // With a 2000 ms span and a 1000 ms interval, onTick runs about twice, at the start and
        // near 1 s. Each tick rereads the local ad and sends the network request again.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                //等待时获取本地广告信息
                List<Ad> ads = DataSupport.findAll(Ad.class);
                if (ads != null && ads.size() > 0) {
                    ad = ads.get(0);
                }
                //同时发送请求，获取最新广告
                requestNetWork();
            }

            public void onFinish() {
                if (ad != null && ad.getImgurl() != null && !ad.getImgurl().trim().equals("")) {
                    skipText.setVisibility(View.VISIBLE);
                    Glide.with(FirstScreenActivity.this).load(ImageUtils.getpath(ad.getImgurl())).into(adImage);
                    skipTimer = new CountDownTimer(5000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates the time left, so 3999 ms shows 3 before
                            // the skip label.
                            skipText.setText((millisUntilFinished / 1000)+"\t跳过");
                        }

                        public void onFinish() {
                            startActivity(new Intent(FirstScreenActivity.this, AppIntroActivity.class));
                            finish();
                        }

                    }.start();
                } else {
                    startActivity(new Intent(FirstScreenActivity.this, AppIntroActivity.class));
                    finish();
                }
            }
        }.start();


    }

    //闪光灯
    private CameraManager cameraManager;
    private Camera camera;

    public void requestNetWork() {
        RetrofitManager.getInstance().create(ApiService.class)
                .getAds(2, 1, 1, Build.BRAND)
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new ResultConsumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).subscribe(new ResultConsumer<JsonList<Ad>>() {
            @Override
            public void accept(JsonList<Ad> entity) throws Exception {
                if (entity.getErrno() == 0) {
                    if (entity.getData() != null && entity.getData().size() > 0) {
                        // All stored ads are deleted before the first returned one is saved, so
                        // this path leaves at most one Ad row. An empty list just clears the
                        // table.
                        DataSupport.deleteAll(Ad.class);
                        entity.getData().get(0).save();
                    } else {
                        DataSupport.deleteAll(Ad.class);
                    }
                } else {
                    ToastUtils.showShort("数据错误");
                }
            }
        }, (ResultConsumer) new ResultConsumer<ResponseThrowable>() {
            @Override
            public void accept(ResponseThrowable throwable) throws Exception {
                ToastUtils.showShort(throwable.message);
                LogUtils.printStackTrace(throwable);
            }
        });
    }

    private void openFlash() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    // On API 23 and up the torch is set on camera id "0" without holding an open
                    // camera. Any failure is only logged, so the splash still proceeds.
                    cameraManager.setTorchMode("0", true);
                }
            } else {

                // Before API 23 the torch needs an open legacy camera with torch flash mode and a
                // running preview. That camera is kept in the field so onDestroy can release it.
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

    @Override
    protected void onDestroy() {
        // The legacy torch holds the camera; it is released with the screen so others can open it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // Taps on the image are ignored until an ad is loaded and its countdown exists.
                // Cancelling the countdown stops the automatic move to the intro while the ad
                // target opens.
                if (ad == null || skipTimer == null)
                    return;
                skipTimer.cancel();
                if (ad.getPackagename() != null && !ad.getPackagename().trim().equals("")) {
                    AppUtils.goAppShop(this, ad.getPackagename());
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("link", ad.getUrl());
                    startActivity(intent);
                }
                break;
            case R.id.timeTextview:
                // The countdown is cancelled first so its onFinish cannot start the intro a second
                // time.
                skipTimer.cancel();
                startActivity(new Intent(this, AppIntroActivity.class));
                finish();
                break;
        }
    }
}
