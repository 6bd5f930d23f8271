/*
 * Plays a looping track behind a FeelView and redraws that view on touch. onCreate starts the
 * FloatViewControl animation with argument 1 and then begins the bundled feel.mp3. Tapping the
 * music icon asks for storage read permission and opens an audio picker, and the picked file
 * replaces the player. The player field is set in onCreate and is then used by the picker result,
 * stop, pause and onDestroy.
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
import com.briverix.flashlight.heart.FeelView;
import com.briverix.flashlight.heart.FloatViewControl;
import com.briverix.flashlight.view.MusicAnimationView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;

import unnamed.LogUtils;
import unnamed.ResultConsumer;
import unnamed.ToastUtils;

public class FeelActivity extends AppCompatActivity {
    FeelView feelView;
    private AssetManager assets;
    MediaPlayer player;
    private MusicAnimationView musicAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feel);
        feelView = findViewById(R.id.surfaceView);
        musicAnimationView = findViewById(R.id.music_animator);
        musicAnimationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A denial only shows a toast; the picker opens only when the permission is
                // granted.
                new RxPermissions(FeelActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new ResultConsumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    Intent chooser = Intent
                                            .createChooser(intent, null);
                                    intent.setType("audio/*");
                                    startActivityForResult(chooser, 4);
                                } else {
                                    ToastUtils.showShort("权限被拒绝");
                                }
                            }
                        });
            }
        });

        FloatViewControl.getInstance().startAnimation(this, 1);
        openAssetMusics();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 matches the picker request above.
        if (resultCode == RESULT_OK && requestCode == 4) {
            Uri uri = data.getData();
            // The old player is stopped and released before a new one is built, so two tracks
            // never play at once. If the chosen file fails to open or prepare, the new player
            // stays silent and a toast asks for storage permission.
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
        player = new MediaPlayer();
        //feel.mp3 为要打开的音乐名字
        try (AssetFileDescriptor descriptor = assets.openFd("feel.mp3")) {
            player.reset();
            // The offset and length pick the track out of the packed asset. Try-with-resources
            // closes the descriptor after setDataSource returns.
            player.setDataSource(
                    descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        }
    }

    public void stop(View view) {
        // After stop() the player must be prepared again before it can play, so only a new pick
        // restarts the music here.
        player.stop();
    }

    public void pause(View view) {
        player.pause();
    }


    @Override
    protected void onDestroy() {
        player.release();
        FloatViewControl.getInstance().stopAnimation(this);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, whether down, move or up, redraws the FeelView.
        feelView.reDraw();
        return super.onTouchEvent(event);
    }

    public void reDraw(View view) {
        feelView.reDraw();
    }
}
