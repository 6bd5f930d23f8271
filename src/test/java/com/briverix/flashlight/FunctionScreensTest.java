/*
 * Launches each function screen in Robolectric and uses it as a user would. The screens covered
 * are the bulb's brightness toggle, the spirit view's bubble under orientation events, and the
 * looping track and floating hearts of the heart and feel screens. Also covered are picking a
 * music file with and without the storage permission, the lover screen's hold-and-release flight,
 * and the ParityFragment strobe with and without a camera flash. State the screens keep private,
 * such as the media player or a view's progress, is read by reflection, and time is moved with
 * idle so animations and handlers run.
 */
package com.briverix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverix.flashlight.activity.FeelActivity;
import com.briverix.flashlight.activity.HeartActivity;
import com.briverix.flashlight.activity.LoverActivity;
import com.briverix.flashlight.activity.SpiritActivity;
import com.briverix.flashlight.fragment.ParityFragment;
import com.briverix.flashlight.view.SpiritView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The function screens.
 */
public class FunctionScreensTest extends AppTest {

    private static MediaPlayer player(Activity activity) {
        // Reads the activity's private field named player, so renaming that field makes these
        // tests fail with a reflection error.
        return ReflectionHelpers.getField(activity, "player");
    }

    private static void touch(View view, int action) {
        // Down time and event time 0, at (10, 10) in the view's coordinates, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void bulbTapLightsAtFullBrightnessAndSecondTapTurnsBack() {
        BulbActivity bulb = launch(BulbActivity.class, null);
        View image = bulb.findViewById(R.id.imageview_bulb);
        image.performClick();
        // Full brightness is 1f, and the zero delta demands an exact match.
        assertEquals(1f, bulb.getWindow().getAttributes().screenBrightness, 0f);
        assertTrue(bulb.mBulbCrossFadeFlag);
        image.performClick();
        assertFalse(bulb.mBulbCrossFadeFlag);
    }

    @Test
    public void spiritBubbleFollowsOrientationAndClampsPast30Degrees() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Its values are azimuth, pitch and roll in degrees; azimuth stays 0 in every event here.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        SpiritActivity spirit = launch(SpiritActivity.class, null);
        SpiritView view = spirit.findViewById(R.id.show);
        // free is the room the bubble can travel inside the background image, from 0 at one edge
        // to free at the other.
        int free = view.backBitmap.getWidth() - view.bubbleBitmap.getWidth();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0, 0, 0}).build());
        // A level device puts the bubble in the middle: with free = 200, both coordinates are 100.
        assertEquals(free / 2, view.bubbleX);
        assertEquals(free / 2, view.bubbleY);
        // Pitch 15 and roll -15 are half of the 30 degree limit. With free = 200, y = 100 + 50 =
        // 150 and x = 100 - 50 = 50, so y grows with pitch and x grows with roll.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0, 15, -15}).build());
        assertEquals(free / 2 + free / 4, view.bubbleY);
        assertEquals(free / 2 - free / 4, view.bubbleX);
        // Pitch 45 and roll 31 both pass 30, so each coordinate is held at the far edge, free.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0, 45, 31}).build());
        assertEquals(free, view.bubbleY);
        assertEquals(free, view.bubbleX);
        // -45 on both axes clamps to the near edge, 0.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{0, -45, -45}).build());
        assertEquals(0, view.bubbleY);
        assertEquals(0, view.bubbleX);
    }

    @Test
    public void heartLoopsItsTrackFloatsHeartsRedrawsOnTouchAndObeysButtons() {
        HeartActivity heart = launch(HeartActivity.class, null);
        MediaPlayer player = player(heart);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // After 3.5 s of frames, the second child of the content frame, where the floating hearts
        // go, must hold at least one.
        idle(3500);
        ViewGroup content = heart.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(1)).getChildCount() > 0);
        View figure = heart.findViewById(R.id.surfaceView);
        // The figure's progress reaches exactly 1 once its run ends, and a touch on the activity
        // resets it to 0.
        assertEquals(1f, (float) ReflectionHelpers.getField(figure, "progress"), 0f);
        heart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0f, (float) ReflectionHelpers.getField(figure, "progress"), 0f);
        // Buttons are found by their shown text, so changing those label strings breaks these
        // clicks.
        click(content, "暂停");
        assertFalse(player.isPlaying());
        click(content, "停止");
        // Compares the shadow's state name, so the player must be stopped, not paused, idle or
        // released.
        assertEquals("STOPPED", shadowOf(player).getState().name());
    }

    @Test
    public void feelLoopsItsTrackUnderFloatingHearts() {
        FeelActivity feel = launch(FeelActivity.class, null);
        assertTrue(player(feel).isPlaying());
        assertTrue(player(feel).isLooping());
        idle(1000);
        ViewGroup content = feel.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(1)).getChildCount() > 0);
    }

    @Test
    public void musicButtonPlaysAPickedFileOrToastsOnRefusal() {
        // Granted first, so the click must go straight to the picker.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HeartActivity heart = launch(HeartActivity.class, null);
        MediaPlayer asset = player(heart);
        heart.findViewById(R.id.music_animator).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(heart).getNextStartedActivityForResult();
        // The started intent carries the audio intent in EXTRA_INTENT and uses request code 4.
        assertEquals(4, picker.requestCode);
        assertEquals("audio/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // An OK result with a content URI must replace the asset player with a new one that plays.
        shadowOf(heart).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/audio/1")));
        assertNotSame(asset, player(heart));
        assertTrue(player(heart).isPlaying());

        shadowOf((android.app.Application) app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        heart.findViewById(R.id.music_animator).performClick();
        // With the permission denied, the click asks for it instead, and idle lets the request be
        // recorded.
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(heart).getLastRequestedPermission();
        // The denial is delivered by hand, since no dialog answers the request under Robolectric.
        heart.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loverHoldSendsHeartsAndReleaseFliesTheImageToTheLoveText() throws Exception {
        // Built through a controller instead of launch, so the test can later pause, stop and
        // destroy it.
        ActivityController<LoverActivity> controller = Robolectric.buildActivity(LoverActivity.class).setup();
        LoverActivity lover = controller.get();
        idle(0);
        final ViewGroup decor = (ViewGroup) lover.getWindow().getDecorView();
        // Hearts appear as extra children of the decor view, so the count is compared with this
        // baseline.
        final int before = decor.getChildCount();
        View image = lover.findViewById(R.id.imageView);
        touch(image, MotionEvent.ACTION_DOWN);
        // waitFor also sleeps real time, so hearts sent from outside the main thread can arrive.
        waitFor(() -> decor.getChildCount() > before);
        touch(image, MotionEvent.ACTION_UP);
        // After release the image no longer takes touches during its flight.
        assertFalse(image.isEnabled());
        idle(4100);
        // 4.1 s after release the text shows the spaced letters; one second later the love text is
        // visible and the image is gone.
        assertEquals("I         U", ((TextView) lover.findViewById(R.id.textView)).getText().toString());
        idle(1000);
        assertEquals(View.VISIBLE, lover.findViewById(R.id.loveText).getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        idle(2000);
        final int shown = decor.getChildCount();
        // After the reveal hearts keep coming, so the decor must gain children once more.
        waitFor(() -> decor.getChildCount() > shown);
        // Closing ends the loop, and each heart leaves the window once its flight ends.
        controller.pause().stop().destroy();
        // The real-time sleep gives work outside the main thread time to post its last hearts
        // before idle lets every flight end and the count is checked.
        Thread.sleep(1000);
        idle(2100);
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void strobeBlinksTheTorchUntilToggledAgainAndExitStopsIt() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Held in an array so the anonymous callback can change it; only switches to on are
        // counted, so lit is the number of flashes.
        final int[] lit = {0};
        app.getSystemService(CameraManager.class).registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (enabled) lit[0]++;
            }
        }, null);
        // ParityFragment is started as an activity, through a controller kept for the destroy
        // below.
        ActivityController<ParityFragment> controller = Robolectric.buildActivity(ParityFragment.class).setup();
        ParityFragment strobe = controller.get();
        idle(0);
        strobe.findViewById(R.id.parity_toggle).performClick();
        idle(200);
        // 200 ms of simulated time must light the torch at least twice, which one plain switch-on
        // cannot do.
        assertTrue(lit[0] >= 2);
        strobe.findViewById(R.id.parity_toggle).performClick();
        // Snapshot after the second toggle: no further flash may follow, and the torch must end
        // off.
        int blinks = lit[0];
        idle(200);
        assertEquals(blinks, lit[0]);
        assertFalse(torchOn());

        strobe.findViewById(R.id.parity_toggle).performClick();
        // Exit comes 60 ms into a new strobe, so it has to leave the torch off at whatever point
        // the blinking is.
        idle(60);
        strobe.findViewById(R.id.parity_exit).performClick();
        assertFalse(torchOn());
        assertTrue(strobe.isFinishing());
        controller.destroy();
        // After destroy another 500 ms passes without a single flash, so nothing the strobe
        // scheduled outlives the screen.
        blinks = lit[0];
        idle(500);
        assertEquals(blinks, lit[0]);
        assertFalse(torchOn());
    }

    @Test
    public void strobeWithoutFlashToastsAndLightsTheScreen() {
        // Without the flash feature the toggle must toast and raise the window to full brightness,
        // never touching the torch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        ParityFragment strobe = launch(ParityFragment.class, null);
        strobe.findViewById(R.id.parity_toggle).performClick();
        assertEquals("你的手机没有闪光灯!\n  启用屏幕手电模式!", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, strobe.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(torchOn());
    }
}
