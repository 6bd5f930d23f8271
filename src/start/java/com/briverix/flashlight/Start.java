/*
 * Runs the app from its launcher activity inside Robolectric, against BackendServer and a
 * simulated camera "0", following each activity start. Every step sleeps real time so background
 * requests can finish, advances the main looper, and asks the front activity for its next started
 * intent. When there is one, the front is drawn to a PNG and the new activity is built and set up.
 * The last front is saved after the loop, and the server is stopped even if a step throws.
 */
package com.briverix.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start command's host: starts the backend stand-in, gives the device a camera "0", launches
 * the launcher intent under Robolectric and lets the clock run. Each activity that comes to the
 * front is printed, and saved as target/start/N-Name.png as it leaves the front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Registers camera "0" so the app's camera service sees a device with that id.
            shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
            File dir = new File("target/start");
            dir.mkdirs();
            int shot = 1;
            Activity front = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // 100 steps advance the simulated clock by 10 s in all and take at least 5 s of real
            // time.
            for (int step = 0; step < 100; step++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(front).getNextStartedActivity();
                if (next != null) {
                    // Shots are numbered in the order screens leave the front, so the launcher
                    // screen is 1.
                    save(front, new File(dir, shot++ + "-" + front.getClass().getSimpleName() + ".png"));
                    front = launch(next);
                }
            }
            // The last screen takes the next number, e.g. 3 after two transitions.
            save(front, new File(dir, shot + "-" + front.getClass().getSimpleName() + ".png"));
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // Only the component's class name picks the class; asSubclass throws if it is not an
        // Activity, and the intent itself is passed on so its extras reach the new screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("front: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view was laid out by setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
