/*
 * Full-screen love scene with hearts that fly while the image is held. From the first DOWN and
 * through MOVE events, worker loops post a 60x60 heart to the main thread every 800 ms, and each
 * heart flies along a Bezier curve from the image to a random point from Utils.getPoints. Release
 * stops those loops, moves the image along another curve to Utils.point and enlarges it with an "I
 * U" caption. It then swaps in the LoveText view and starts a heart loop that runs until the
 * activity is destroyed. A looping bundled track plays throughout and can be replaced by a picked
 * audio file. The volatile playing flag is the shared switch between the main thread and the
 * loops.
 */
package com.briverix.flashlight.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.flashlight.R;
import com.briverix.flashlight.lover.bezier.Bezier;
import com.briverix.flashlight.lover.utils.MathUtils;
import com.briverix.flashlight.lover.utils.ScreenUtils;
import com.briverix.flashlight.lover.utils.Utils;
import com.briverix.flashlight.lover.view.LoveText;
import com.briverix.flashlight.view.MusicAnimationView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.LogUtils;
import unnamed.ResultConsumer;
import unnamed.ToastUtils;

public class LoverActivity extends AppCompatActivity implements View.OnTouchListener {
    private ViewGroup rootView;
    private ImageView loveImage;
    private TextView loveTextView;
    private MusicAnimationView musicAnimationView;

    /**
     * The activity is constructed on the main thread, so this handler is too, and everything
     * posted to it, including spawnHeart, runs on the UI thread where views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * Runs the heart loops; an idle worker thread ends after a minute.
     */
    private final ExecutorService loops = Executors.newCachedThreadPool();

    /**
     * Reassigned by every spawnHeart run. The touch loop reads its size to decide when to stop,
     * and the final loop clears it.
     */
    private List<Point> points;
    private List<View> heartViews;
    private LoveText loveText;
    private AssetManager assets;
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取window对窗口参数进行设置
        Window w = getWindow();
        //设置窗口为全屏模式
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lover);
        ScreenUtils.init(getApplication());
        init();
        // The value is only logged here; showAnimationFunc calls MathUtils.loveDouble again for
        // its own animator.
        double loveDouble = MathUtils.loveDouble();
        openAssetMusics();
        Log.e("TAG", "onCreate: " + loveDouble);
    }

    private void openAssetMusics() {
        assets = getAssets();
        player = new MediaPlayer();
        //becauselove.mp3 为要打开的音乐名字
        try (AssetFileDescriptor descriptor = assets.openFd("becauselove.mp3")) {
            player.reset();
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
        player.stop();
    }

    public void pause(View view) {
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // Ends the heart loops and drops the hearts still waiting to be posted.
        playing = false;
        handler.removeCallbacksAndMessages(null);
        player.release();
        super.onDestroy();
    }

    private void init() {
        rootView = (ViewGroup) getWindow().getDecorView();
        loveImage = findViewById(R.id.imageView);
        loveTextView = findViewById(R.id.textView);
        loveText = findViewById(R.id.loveText);
        musicAnimationView = findViewById(R.id.music_animator);
        musicAnimationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a granted storage permission opens the audio chooser, whose result returns
                // under request code 4.
                new RxPermissions(LoverActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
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
        loveImage.setOnTouchListener(this);
        // Places the caption at x 40 and y -60 in its parent's coordinates, partly above the top
        // edge.
        loveTextView.setY(-60);
        loveTextView.setX(40);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 4) {
            Uri uri = data.getData();
            // Replacing the player stops and releases the old one before a new one is built. A
            // file that fails leaves the new player silent and shows a storage-permission toast.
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

    private void start() {
        // Called from worker threads. Posting to the main handler with a 200 ms delay moves each
        // heart's creation onto the UI thread.
        handler.postDelayed(spawnHeart, 200);
    }


    private Runnable spawnHeart = new Runnable() {
        @Override
        public void run() {
            points = Utils.getPoints();
            heartViews = new ArrayList<>();
            int[] position = new int[2];
            loveImage.getLocationOnScreen(position);

            // Hearts are added to the decor view and placed at the image's screen location, so
            // they can fly across the whole window.
            final ImageView heart = new ImageView(LoverActivity.this);
            heart.setLayoutParams(new ViewGroup.LayoutParams(60, 60));
            heart.setImageResource(R.mipmap.heart3);
            rootView.addView(heart);

            heartViews.add(heart);

            heart.setX(position[0]);
            heart.setY(position[1]);

            // Math.random() is in [0, 1), so r falls in 0 to size-1 whenever the list is not
            // empty. With 10 points and 0.57, r is 5, and that point is taken out as the target.
            int r = (int) (Math.random() * points.size());
            final Point p = points.remove(r);

            // The Bezier evaluator gets the same start and end points as the animated range. Each
            // frame moves the 60x60 heart along the curve for 2 s, and the heart is removed at the
            // end.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(
                    new Bezier(new Point(position[0], position[1]), p)
                    , new Point(position[0], position[1]), p);

            valueAnimator.setDuration(2000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                    heart.setX(point.x);
                    heart.setY(point.y);
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing each heart when its flight ends keeps finished hearts from piling
                    // up in the decor view.
                    rootView.removeView(heart);
                }
            });
            valueAnimator.start();

        }
    };

    private void onEndLover() {
        // Disabling the image stops further touches from reaching onTouch, so the ending runs
        // once.
        loveImage.setEnabled(false);

        int[] position = new int[2];
        loveImage.getLocationOnScreen(position);

        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new Bezier(new Point(position[0], position[1]), Utils.point)
                , new Point(position[0], position[1]), Utils.point);
        // The move starts 2 s after release, as long as one heart flight, and itself lasts 2 s.
        valueAnimator.setStartDelay(2000);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                // Each frame places the image 20 px left of and 60 px above the curve point.
                loveImage.setX(point.x-20);
                loveImage.setY(point.y-60);
            }

        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the image doubles in size and the caption becomes large red text;
                // then the LoveText stage follows.
                loveImage.setScaleX(2);
                loveImage.setScaleY(2);
                loveTextView.setText("I         U");
                loveTextView.setTextSize(50);
                loveTextView.setTextColor(Color.parseColor("#FFE15A52"));
                showAnimationFunc();
            }
        });

        valueAnimator.start();

    }

    private void showAnimationFunc() {
        // The float range only drives timing and its values are never read. Each frame just hides
        // the image and caption and shows LoveText.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float) MathUtils.loveDouble());
        valueAnimator.setStartDelay(500);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                loveTextView.setVisibility(View.GONE);
                loveImage.setVisibility(View.GONE);
                loveText.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The final loop starts 1 s after this animator ends, and the animator runs 2 s
                // after a 0.5 s delay. The isDestroyed() check keeps the loop from starting once
                // the activity is gone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        // Clearing the shared lists before the loop starts drops what is left from
                        // the touch phase.
                        points.clear();
                        heartViews.clear();
                        playing = true;
                        // Unlike the touch loop, this loop has no empty-points exit. It ends only
                        // when playing turns false.
                        loops.execute(new Runnable() {
                            @Override
                            public void run() {
                                while (playing) {
                                    try {
                                        start();
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        LogUtils.printStackTrace(e);
                                    }
                                }
                            }
                        });
                    }
                }, 1000);

            }
        });
        valueAnimator.start();
    }

    /**
     * Volatile, so a write on the main thread is seen by the worker loops at their next check.
     */
    private volatile boolean playing;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Release stops every running touch loop at its next check, but a spawn that is
                // already posted still runs within 200 ms.
                playing = false;
                loveText.moveFunc();
                onEndLover();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Each DOWN and every MOVE submits another loop. While a finger moves, several
                // loops can run at once, each posting one heart per 800 ms.
                playing = true;
                loops.execute(new Runnable() {
                    @Override
                    public void run() {
                        while (playing) {
                            try {
                                start();
                                Thread.sleep(800);
                                // A loop also ends once the point list from the latest spawn is
                                // empty.
                                if (points.size() <= 0) {
                                    return;
                                }
                            } catch (InterruptedException e) {
                                LogUtils.printStackTrace(e);
                            }
                        }
                    }
                });
                break;
        }
        // Returning true consumes the gesture, so the image keeps receiving MOVE and UP events
        // after DOWN.
        return true;
    }
}
