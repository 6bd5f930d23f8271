/*
 * Runs a HeartView screen with looping music and redraws the view on touch. onCreate starts the
 * FloatViewControl animation with argument 0 and plays the bundled happybirthday.mp3. The music
 * icon requests storage read permission and then opens an audio picker, and onActivityResult swaps
 * the player for one that plays the picked file. The player field is assigned in onCreate, before
 * stop, pause, the picker result or onDestroy can use it.
 */
package com.briverix.flashlight.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.briverix.flashlight.R;
import com.briverix.flashlight.heart.FloatViewControl;
import com.briverix.flashlight.heart.HeartView;
import com.briverix.flashlight.view.MusicAnimationView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;

import unnamed.LogUtils;
import unnamed.ResultConsumer;
import unnamed.ToastUtils;

public class HeartActivity extends AppCompatActivity {

    HeartView heartView;
    private AssetManager assets;
    MediaPlayer player;
    private MusicAnimationView musicAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart);
        heartView = findViewById(R.id.surfaceView);
        musicAnimationView = findViewById(R.id.music_animator);
        musicAnimationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a granted permission opens the picker; otherwise a permission-denied toast
                // is shown.
                new RxPermissions(HeartActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new ResultConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    Intent chooser = Intent
                                            .createChooser(intent, null);
                                    intent.setType("audio/*");
                                    // Request code 4 is the value onActivityResult checks before
                                    // it handles the pick.
                                    startActivityForResult(chooser, 4);
                                } else {
                                    ToastUtils.showShort("权限被拒绝");
                                }
                            }
                        });
            }
        });
        FloatViewControl.getInstance().startAnimation(this, 0);
        openAssetMusics();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 4) {
            Uri uri = data.getData();
            // The current player is stopped and released first, so only one track plays. A file
            // that cannot be opened or prepared leaves the new player silent, logs the error and
            // shows a storage-permission toast.
            player.stop();
            player.release();
            player = new MediaPlayer();
            try {
                player.setDataSource(this, uri);
                player.prepare();
                player.setLooping(true);
                player.start();
            } catch (Exception e) {
                ToastUtils.showShort("请开启存储权限");
                LogUtils.printStackTrace(e);
            }
        }
    }

    private void openAssetMusics() {
        assets = getAssets();
        // If opening or preparing the asset throws IOException, it is only logged, leaving an
        // unprepared player that never starts.
        player = new MediaPlayer();
        //happybirthday.mp3 为要打开的音乐名字
        try (AssetFileDescriptor descriptor = assets.openFd("happybirthday.mp3")) {
            player.reset();
            player.setDataSource(
                    descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // prepare() blocks until the player is ready, so start() right after it is valid.
            // Looping repeats the track until stop or release.
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        }
    }

    public void stop(View view) {
        player.stop();
    }

    public void pause(View view) {
        // pause() keeps the player prepared, while stop() in the method above does not.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the floating animation is stopped; neither is used after
        // this.
        player.release();
        FloatViewControl.getInstance().stopAnimation(this);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        heartView.reDraw();
        return super.onTouchEvent(event);
    }

    public void reDraw(View view) {
        heartView.reDraw();
    }
}
