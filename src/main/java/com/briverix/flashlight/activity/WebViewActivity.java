/*
 * Hosts a WebView that opens the "link" extra, either fetching it as an http(s) URL or rendering
 * the string as HTML, and manages a progress bar, an error screen and back navigation around it.
 * PageWebViewClient and ProgressChromeClient pass page events to progressTracker. Its listener
 * shows and updates the bar, and on stop schedules HideProgressTask. That task runs on a timer
 * thread and posts message 10000 to messageHandler, which hides and resets the bar on the main
 * thread. A main-page load error swaps the WebView for noNetView, whose refresh callback reloads
 * through loadPage once the network is back. onCreate sets url and categoryFlag before any load.
 */
package com.briverix.flashlight.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.briverix.flashlight.R;
import com.briverix.flashlight.view.H5NoNetView;
import com.briverix.flashlight.view.ProgressTracker;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends com.briverix.flashlight.BaseActivity implements View.OnClickListener, DownloadListener {
    protected String url;
    protected WebView webView;
    protected LinearLayout webViewContainer;
    private ProgressBar progressBar;
    /**
     * Blank page loaded after a main-page error; checkBackUrl compares the previous history entry
     * against it so the back key does not stop on it.
     */
    private String emptyUrl = "about:blank";
    /**
     * Only one hide is ever pending: runTimer clears this timer and hideTask through stopTimer
     * before creating new ones.
     */
    private Timer hideTimer;
    private HideProgressTask hideTask;
    private ImageView finishButton;
    private ImageView backButton;
    private H5NoNetView noNetView;
    /**
     * Read from the "categoryFlag" extra; the value "history" makes onPageFinished inject a script
     * that trims the page.
     */
    private String categoryFlag;
    /**
     * Listener callbacks: start shows the bar and cancels any pending hide, setProgress mirrors
     * the value, and stop hides the bar 500 ms later via runTimer.
     */
    private ProgressTracker progressTracker = new ProgressTracker(new ProgressTracker.ProgressListener() {
        @Override
        public void stop() {
            runTimer(500);
        }

        @Override
        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void start() {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            stopTimer();
        }
    });
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch the progress bar even though the message comes from the timer
     * thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10000 is the code HideProgressTask sends; resetting to 0 makes the next page's bar
            // start from empty.
            if (msg.what == 10000) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate() so it already holds false while the base class's
        // onCreate runs.
        useDefaultStyle = false;
        super.onCreate(savedInstanceState);
        // Read before initViews and loadPage, so onPageFinished already sees it for the first
        // page.
        categoryFlag = this.getIntent().getExtras().getString("categoryFlag");
        initViews();

        url = getIntent().getExtras().getString("link");
        if (url != null) {
            url = url.trim();
        }
        loadPage();
    }

    /**
     * 初始化 Views
     */
    protected void initViews() {
        webViewContainer = findViewById(R.id.webviewcontainer);
        webView = findViewById(R.id.detail_webview);

        WebSettings setting = webView.getSettings();
        // Wide viewport with overview mode fits the page to the screen width; pinch zoom works
        // while the on-screen zoom buttons stay hidden.
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDisplayZoomControls(false);
        // Scripts may run and use DOM storage, but cannot open new windows on their own.
        setting.setJavaScriptCanOpenWindowsAutomatically(false);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        // Both clients report to progressTracker; downloads go to onDownloadStart.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setDownloadListener(this);

        progressBar = findViewById(R.id.progressBar);
        noNetView = findViewById(R.id.nonetview);
        noNetView.setVisibility(View.GONE);
        // Refresh re-checks connectivity each time: with a network the WebView is restored and the
        // page reloaded, otherwise the no-network screen stays up.
        noNetView.setRefreshListener(new H5NoNetView.RefreshListener() {
            @Override
            public void triggerRefresh() {
                Log.d("WebView", "triggerRefresh: 这里被触发 " + netIsAvailable());
                if (netIsAvailable()) {
                    noNetView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    loadPage();
                } else {
                    noNetView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });

        finishButton = findViewById(R.id.webviewfinsh);
        backButton = findViewById(R.id.webviewback);
        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 加载 webview
     */
    protected void loadPage() {
        // Only http and https URLs are fetched. Any other string is rendered directly as HTML
        // markup, taken as it is, so '#' and '%' stay text. Cookies are synced before the network
        // load.
        if (url.startsWith("https://") || url.startsWith("http://")) {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    /**
     * 网络是否可用
     */
    public boolean netIsAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself available.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable();
    }

    private void runTimer(int time) {
        stopTimer();
        // Daemon timer, so its thread does not keep the process alive; the task fires once after
        // time ms.
        hideTimer = new Timer(true);
        hideTask = new HideProgressTask();
        hideTimer.schedule(hideTask, time);
    }

    private void stopTimer() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            // purge drops the cancelled tasks from the timer's queue.
            hideTimer.purge();
            hideTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.webviewfinsh:
                finish();
                break;
            case R.id.webviewback:
                // The toolbar back button steps back without the blank-page check that the back
                // key applies.
                webView.goBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这里判断 webview 是否可以返回和上一页是否是空页面，不能返回时直接关闭当前页面
            if (webView != null && webView.canGoBack() && checkBackUrl(emptyUrl)) {
                webView.goBack();
            } else {
                webView.stopLoading();
                finish();
            }
            // super.onKeyDown is skipped for the back key, so the base class never handles it
            // here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 判断上一页是否不是空页面
    private boolean checkBackUrl(final String backUrl) {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // Example: history [page A, about:blank, page B] with B current yields about:blank, so the
        // result is false and the back key closes the screen instead of landing on the blank page;
        // a null URL counts as not blank.
        String backUrlTemp = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
        if (backUrlTemp == null || !backUrlTemp.equalsIgnoreCase(backUrl)) {
            return true;
        }
        return false;
    }

    // 点击下载链接的时候会触发下面的监听
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The WebView does not download anything itself; the link is handed to whichever app
        // handles ACTION_VIEW for that URI.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Each 0–100 progress value from the WebView goes to the tracker.
            progressTracker.setCurrentValue(newProgress);
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Marks the start of each new page load on the tracker.
            progressTracker.preloading();
        }

        // 主页面出错时加载空网址，清空历史后显示无网络状态
        @Override
        public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Here url is the activity field: errors for subresources or other pages are ignored,
            // and only a failure of the page opened from the "link" extra switches to the
            // no-network screen.
            if (!(failingUrl.equalsIgnoreCase(url))) {
                return;
            }

            // Navigating to the blank page replaces the WebView's error page; history is cleared
            // and the views swapped 500 ms later, after that load has started.
            webView.loadUrl(emptyUrl);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                    noNetView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }, 500);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书无效时不加载页面
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // For "history" pages the script hides the 'subtitle' element when there is exactly
            // one, hides the first image, caps every image at the container width and hides the
            // first 'source-link' element. With three images, the first is hidden and all three
            // get max-width 100% and auto height.
            if ("history".equals(categoryFlag)) {
                String jsStr = "javascript:(function(){" +
                        "var subtitle = document.getElementsByClassName('subtitle');" +
                        "if(subtitle.length==1){subtitle[0].style.display='none'}" +
                        "var objs = document.getElementsByTagName('img'); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{if(i==0){objs[0].style.display='none'}" +
                        "var img = objs[i];       " +
                        "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                        "}" +
                        "var sourcelink = document.getElementsByClassName('source-link');" +
                        "sourcelink[0].style.display='none'" +
                        "})()";
                view.loadUrl(jsStr);
            }
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts a message; the view changes happen in
     * messageHandler.
     */
    class HideProgressTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 10000;
            messageHandler.sendMessage(msg);
        }
    }

}
