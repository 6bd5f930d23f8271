/*
 * Covers FirstScreenActivity, the launcher. It lights the torch, asks BackendServer for ads and
 * mirrors the answer into the LitePal Ad table, and toasts on a server error or an unreachable
 * server. With a cached ad it shows that ad and a countdown before AppIntroActivity; when the
 * server is unreachable and no ad is cached, the intro follows after two seconds. cache presets
 * what the splash finds, and offline or answerAlways fixes what the server returns. A tap on the
 * ad opens a market page for a package name or WebViewActivity for a link, and coming back to the
 * splash then opens MainActivity.
 */
package com.briverix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briverix.flashlight.activity.AppIntroActivity;
import com.briverix.flashlight.activity.FirstScreenActivity;
import com.briverix.flashlight.activity.WebViewActivity;
import com.briverix.flashlight.domain.Ad;
import com.google.gson.Gson;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, the splash's torch, ads and countdown, the ad tap and the intro.
 */
public class SplashTest extends AppTest {

    private FirstScreenActivity splash() {
        // Uses the real launcher intent, so the splash gets the same intent a home-screen launch
        // gives.
        return launch(FirstScreenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void cache(String adJson) {
        // Gson sets only the fields named in the JSON, and save inserts a new row, so repeated
        // calls add rows.
        new Gson().fromJson(adJson, Ad.class).save();
    }

    private static String started(FirstScreenActivity splash) {
        // Throws if nothing was started, which fails the test at that point.
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void launcherIsTheSplashOfMyApp() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstScreenActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(app instanceof MyApp);
        // AppContext must hand out the same object Robolectric created as the application.
        assertSame(app, AppContext.getContext());
    }

    @Test
    public void splashLightsTheTorchByDefault() {
        splash();
        assertTrue(torchOn());
    }

    @Test
    public void firstAdFromTheServerIsCached() throws Exception {
        cache("{\"imgurl\":\"old.png\"}");
        splash();
        // The backend's first ad must replace the preset row; the size check below shows it was
        // not added beside it.
        waitFor(() -> "ad.png".equals(DataSupport.findAll(Ad.class).get(0).getImgurl()));
        assertEquals("https://www.example.com/", DataSupport.findAll(Ad.class).get(0).getUrl());
        assertEquals(1, DataSupport.findAll(Ad.class).size());
    }

    @Test
    public void emptyAdListClearsTheCache() throws Exception {
        cache("{\"imgurl\":\"old.png\"}");
        // An errno of 0 with an empty data list is a successful answer that carries no ads.
        answerAlways("{\"errno\":0,\"data\":[]}");
        splash();
        waitFor(() -> DataSupport.findAll(Ad.class).isEmpty());
    }

    @Test
    public void serverErrorToastsDataError() throws Exception {
        // A nonzero errno gives the data error toast whatever errmsg says.
        answerAlways("{\"errno\":1,\"errmsg\":\"x\"}");
        splash();
        waitFor(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableServerToastsItsMessageAndWithoutAdIntroFollowsAfterTwoSeconds() throws Exception {
        offline();
        FirstScreenActivity splash = splash();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the connection error's message, which names the host.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("localhost"));
        // With the request failed and no ad cached, the intro starts two seconds later.
        idle(2000);
        assertEquals(AppIntroActivity.class.getName(), started(splash));
    }

    @Test
    public void cachedAdCountsDownThenOpensTheIntro() {
        offline();
        cache("{\"imgurl\":\"ad.png\",\"url\":\"https://www.example.com/\"}");
        FirstScreenActivity splash = splash();
        // The countdown starts 2000 ms in and runs 5000 ms, so this check comes one frame into it.
        idle(2016);
        TextView skip = splash.findViewById(R.id.timeTextview);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // 4984 ms left shows 4.
        assertEquals("4\t跳过", skip.getText().toString());
        // 5000 ms more passes the countdown's end at 7000 ms.
        idle(5000);
        assertEquals(AppIntroActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensTheIntroAtOnce() {
        offline();
        cache("{\"imgurl\":\"ad.png\"}");
        FirstScreenActivity splash = splash();
        idle(2000);
        // The countdown text also acts as the skip button.
        splash.findViewById(R.id.timeTextview).performClick();
        assertEquals(AppIntroActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adTapOpensStorePageOrLinkAndReturnOpensMain() {
        offline();
        cache("{\"imgurl\":\"ad.png\",\"packagename\":\"com.example.game\"}");
        // A controller keeps the splash so it can be paused and resumed after the store page
        // opens.
        ActivityController<FirstScreenActivity> controller = Robolectric.buildActivity(FirstScreenActivity.class).setup();
        FirstScreenActivity splash = controller.get();
        idle(2000);
        splash.findViewById(R.id.image).performClick();
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With a package name and no link, the tap opens the market URI built from that name.
        assertEquals("market://details?id=com.example.game", store.getDataString());
        idle(5000);
        // Once the ad was tapped, the countdown's end starts nothing.
        assertEquals(null, nextStarted(splash));
        // Coming back, a pause then a resume, is what opens MainActivity.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), started(splash));

        // Removes the first ad so the second splash finds only the link ad.
        DataSupport.deleteAll(Ad.class);
        cache("{\"imgurl\":\"ad.png\",\"url\":\"https://www.example.com/\"}");
        splash = splash();
        idle(2000);
        splash.findViewById(R.id.image).performClick();
        Intent web = nextStarted(splash);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link travels in the extra named "link".
        assertEquals("https://www.example.com/", web.getStringExtra("link"));
    }

    @Test
    public void introButtonOpensMain() {
        AppIntroActivity intro = launch(AppIntroActivity.class, null);
        intro.findViewById(R.id.enter).performClick();
        // The enter button must start MainActivity and finish the intro.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
