/*
 * Launches the web page screen with link and categoryFlag extras and checks how it loads content.
 * It also checks how the screen reacts to callbacks the test fires by hand: progress from the
 * chrome client, load errors and page finish from the view client, the back and close buttons, the
 * back key and downloads. open replaces the page and webView fields each time, so one test can
 * relaunch the screen several times. The network seen by the retry button is switched through the
 * shadow ConnectivityManager.
 */
package com.briverix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.briverix.flashlight.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The web page screen.
 */
public class WebViewTest extends AppTest {
    private static final String URL = "https://www.example.com/page";

    private WebViewActivity page;
    private WebView webView;

    private void open(String link, String category) {
        page = launch(WebViewActivity.class, new Intent().putExtra("link", link).putExtra("categoryFlag", category));
        webView = page.findViewById(R.id.detail_webview);
    }

    @Test
    public void linksLoadAndOtherTextRendersAsHtml() {
        // A link with a leading space is expected to be trimmed, so exactly URL is loaded.
        open(" " + URL, null);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // Text that is not a link is rendered as HTML through loadDataWithBaseURL. The % and the
        // colour # must arrive unchanged, so the data is passed without URL encoding.
        open("<b style=\"color:#f00\">100%新闻</b>", null);
        assertEquals("<b style=\"color:#f00\">100%新闻</b>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(webView).getLastLoadDataWithBaseURL().mimeType);
    }

    @Test
    public void progressBarShowsWhileLoadingAndHidesAfter() throws Exception {
        open(URL, null);
        final ProgressBar bar = page.findViewById(R.id.progressBar);
        // The chrome client is called directly. At 40 the bar is visible and shows 40; at 100 it
        // hides and its progress goes back to 0, which is waited for rather than asserted at once.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void mainPageErrorShowsNoNetViewAndRetryReloadsOnlyWithNetwork() {
        open(URL, null);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View noNet = page.findViewById(R.id.nonetview);
        // An error for a subresource such as the stylesheet must not switch to the no-network
        // view. Only an error whose URL is the page itself does, and it hides the WebView as well.
        client.onReceivedError(webView, -2, "net", "https://www.example.com/style.css");
        idle(500);
        assertEquals(View.GONE, noNet.getVisibility());
        client.onReceivedError(webView, -2, "net", URL);
        idle(500);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // Retry is the second child of the no-network view. With no active network the click
        // leaves that view up. With a connected Wi-Fi network the click hides it, shows the
        // WebView and loads URL again.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View retry = ((ViewGroup) noNet).getChildAt(1);
        retry.performClick();
        assertEquals(View.VISIBLE, noNet.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        retry.performClick();
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyCloseButtonAndDownloads() {
        open(URL, null);
        // With history available, the back button goes back once instead of closing.
        shadowOf(webView).setCanGoBack(true);
        page.findViewById(R.id.webviewback).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // A download is handed to another app as ACTION_VIEW on the download URL.
        page.onDownloadStart("https://www.example.com/app.apk", "", "", "application/octet-stream", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.example.com/app.apk", download.getDataString());
        // Without history the back key finishes the screen; a fresh screen is then opened to check
        // the close button on its own.
        shadowOf(webView).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        open(URL, null);
        page.findViewById(R.id.webviewfinsh).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void historyPagesGetTheirScript() {
        // For category history, finishing the page loads a javascript: URL; for news the last load
        // stays the page itself.
        open(URL, "history");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        open(URL, "news");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }
}
