/*
 * Shows one store's site inside the app in a WebView. onCreate reads a serialized Store from the
 * "store" extra, sets the title and loads the store URL with JavaScript, DOM storage and cookies
 * enabled. CustomWebViewClient keeps every navigation in the main WebView, tracks redirects
 * through two shared flags, shows the error layout on failures and hands unsupported-scheme links
 * to other apps. CustomWebChromeClient shows the progress bar during loads and adds a full-size
 * child WebView when a page opens a new window, removing and destroying it when that window
 * closes. Back steps through the main WebView's history before the activity closes.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;
import com.zenvivex.shopping.lite.allinone.shop.helpers.ToastHelper;

public class StoreWebViewActivity extends BaseActivity {

    private WebView webView;

    /**
     * Both flags are written only by CustomWebViewClient callbacks, to tell a final page load from
     * a redirect.
     */
    private boolean loadingFinished;
    private boolean redirect;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private RelativeLayout webViewOuterLayout;

    private Store store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getIntent().getExtras() != null) {
            store = (Store) getIntent().getExtras().getSerializable("store");
        }

        webView = findViewById(R.id.webview);

        webViewOuterLayout = findViewById(R.id.webviewOuterLayout);
        errorLayout = findViewById(R.id.webview_relativelayout1);
        TextView webViewTitle = findViewById(R.id.webviewTitle);
        progressBar = findViewById(R.id.webviewProgressbar);
        // Hidden at start; CustomWebChromeClient shows it once progress is reported below 100.
        progressBar.setVisibility(View.GONE);

        findViewById(R.id.webviewCloseImg).setOnClickListener(v -> finish());

        // Without a store extra, no title is set and nothing is loaded.
        if (store != null) {
            webViewTitle.setText(store.getName());
            loadUrl(store.getUrl());
        }
    }

    private void loadUrl(String url) {

        // The error layout is hidden before each load; onReceivedError shows it again on failure.
        errorLayout.setVisibility(View.GONE);
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {

        if (webView == null) return;

        // Only the main WebView's history counts here; once it has no earlier page, the activity
        // closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigation that starts before any page has finished is a redirect. The next
            // onPageFinished is then treated as intermediate and leaves the progress bar alone.
            if (!loadingFinished) {
                redirect = true;
            }
            loadingFinished = false;
            // Every navigation is loaded into the main webView and reported as handled, so links
            // never leave the app. This includes navigations from child windows, which use this
            // client too; such a window is taken off the page so it does not cover it.
            if (view != webView) {
                webViewOuterLayout.removeView(view);
            }
            webView.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload passes on to the string version, so both share the
            // redirect tracking and the child-window handling.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shown for every error this callback reports, including an unsupported-scheme link
            // that is handed off below.
            errorLayout.setVisibility(View.VISIBLE);

            // A link with an unsupported scheme (a phone or mail link, say) is handed to another
            // app.
            if (errorCode == ERROR_UNSUPPORTED_SCHEME && failingUrl != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                    // NEW_TASK starts the receiving app in its own task; the catch covers the case
                    // where no app can handle the URL.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.showToast(StoreWebViewActivity.this, "No browser application found to open this url", true);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Example: page A loads with no redirect, so redirect stays false, loadingFinished
            // turns true and the bar hides. If A redirects to B first, redirect is true, so A's
            // finish only clears redirect and B's finish then hides the bar.
            if (!redirect) {
                loadingFinished = true;
            }
            if (loadingFinished && !redirect) {
                progressBar.setVisibility(View.GONE);
            } else {
                redirect = false;
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        /**
         * Lets the bar be made visible once per load instead of on every progress update; it
         * resets when progress reaches 100.
         */
        private boolean progressChanged = false;


        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // The child gets the same client class and the same JavaScript and DOM storage
            // settings as the main view, and fills the outer layout on top of the page.
            WebView childView = new WebView(getApplicationContext());
            childView.setVerticalScrollBarEnabled(false);
            childView.setHorizontalScrollBarEnabled(false);
            childView.setWebViewClient(new CustomWebViewClient());
            childView.getSettings().setJavaScriptEnabled(true);
            childView.getSettings().setDomStorageEnabled(true);
            childView.getSettings().setSavePassword(true);

            childView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            StoreWebViewActivity.this.webViewOuterLayout.addView(childView);
            // The new window goes back to the WebView through the transport in resultMsg; sending
            // the message and returning true confirms that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress < 100 && !progressChanged) {
                progressBar.setVisibility(View.VISIBLE);
                progressChanged = true;
            } else if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                progressChanged = false;
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            StoreWebViewActivity.this.webViewOuterLayout.removeView(window);
            // The child is detached from the layout before it is destroyed.
            window.destroy();
        }
    }
}
