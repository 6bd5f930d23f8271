/*
 * Base for the app's Robolectric tests. Before each test it starts BackendServer, registers camera
 * "0" with its torch off, pauses frame callbacks and makes every media source prepare at once.
 * After each test it stops whichever server is running. Subclasses can stop the backend (offline)
 * or replace it with a fixed-answer HttpServer on the same port, then drive the UI with launch,
 * idle, waitFor and click and read the torch with torchOn. idle only advances simulated time on
 * the main looper, while waitFor also sleeps real time so work on other threads can deliver.
 */
package com.briverix.flashlight;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import unnamed.UrlConfig;

/**
 * The device and server the app meets: the backend stand-in, camera "0" and playable media.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;
    protected HttpServer fixed;
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpDevice() throws Exception {
        backend = BackendServer.start();
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Sets the torch off explicitly, so torchOn reads false until the app turns it on.
        cameras.setTorchMode("0", false);
        // Frames run only as idle moves the clock, so endless animations let the looper idle.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 1000 ms and preparation delay 0 for every data source, so any file or
                // URI the app plays prepares immediately.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    @After
    public void stopServers() {
        // The null checks cover offline tests, whose backend is already stopped and cleared, and
        // tests that never started a fixed server.
        if (backend != null) backend.stop();
        if (fixed != null) fixed.stop(0);
    }

    protected void offline() {
        // Needs setUpDevice to have run, and can be called at most once per test, because the
        // field is cleared afterwards.
        backend.stop();
        backend = null;
    }

    /** Replaces the backend by one that answers every request with the given JSON. */
    protected void answerAlways(final String json) throws Exception {
        offline();
        // The port comes from BASE_URL and is free only because offline stopped the backend first;
        // the host is always localhost.
        fixed = HttpServer.create(new InetSocketAddress("localhost", URI.create(UrlConfig.BASE_URL).getPort()), 0);
        fixed.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                // Sends the exact body length, and every path and method gets the same 200 answer.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        fixed.start();
    }

    protected boolean torchOn() {
        return shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks that setup left queued without moving the clock.
        idle(0);
        return activity;
    }

    /** Runs the main looper for the given time, a frame at a time. */
    protected static void idle(long millis) {
        // Runs what is due now first, so idle(0) still flushes pending work.
        shadowOf(Looper.getMainLooper()).idle();
        // Advances in 16 ms frames: idle(40) runs 16, 16 and then 8 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
        }
    }

    /** Lets background work (network, threads) finish while the main looper runs, up to 5 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round gives 10 ms of looper time, so the simulated clock moves at most 2.5 s before
        // the failure.
        for (int i = 0; i < 250; i++) {
            idle(10);
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Clicks the view showing the text, as the user does. */
    protected static boolean click(View view, String text) {
        // Needs an exact match of the whole text. The search goes depth first in child order. A
        // matching view whose performClick returns false lets the search go on to later children.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the oldest start not yet consumed, so repeated calls return each start in turn and
        // then null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
