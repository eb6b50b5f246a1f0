/*
 * Shows a store web page in a main WebView, with a bottom sheet that hosts any window the page
 * opens, plus share, refresh, retry, download and image-upload support. onCreate reads the start
 * URL and colour from the arguments that newInstance stores, and onViewCreated builds the three
 * WebViews, wires the buttons and either loads the URL or shows the offline panel. When the page
 * opens a window, CustomWebChromeClient.onCreateWindow hands it a freshly built webViewInside, and
 * AdditionalWebViewClient may move that navigation into webViewPopActual. The fields uris and
 * imagePath carry a file-chooser request across to onActivityResult, and currentUrl carries the
 * last offline URL to retry and refresh. context and activity come from onAttach, which the
 * lifecycle runs before onViewCreated reads them.
 */
package com.zenvivex.shopping.lite.allinone.shop.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenvivex.shopping.lite.allinone.shop.R;
import com.zenvivex.shopping.lite.allinone.shop.helpers.ToastHelper;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;
import com.pddstudio.urlshortener.URLShortener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * context and activity are assigned only in onAttach, and every listener and client below reads
 * them, so nothing here may run before the fragment is attached.
 */
public class ComparisonStoreFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the values, and onCreate, which reads them
     * back.
     */
    private static final String URL = "URL";
    private static final String COLOR_CODE = "COLOR_CODE";

    /**
     * Start URL from the arguments; it stays null if the fragment was built without arguments.
     */
    private String url;
    private String colorCode;

    private WebView webView;
    /**
     * Receives pages the main view opens as new windows; applyWebViewSettings() replaces it each
     * time one opens.
     */
    private WebView webViewInside;
    private LinearLayout webViewPopContainer,webViewParentLayout,webViewNoInternetLayout,newWindowBottomSheet;
    private FrameLayout progressBarHolder,progressBarHolderPop;
    private ProgressBar progressBar, progressBarPop;
    /**
     * Pending callback from a WebView file chooser; onActivityResult answers it once and then
     * clears it.
     */
    private ValueCallback<Uri[]> uris;
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;
    /**
     * Path of the camera temp file as a "file:" URI string, read back in onActivityResult when the
     * camera returns no data.
     */
    private String imagePath;
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView popViewCloseButton;
    private WebView webViewPopActual;
    /**
     * Makes sure AdditionalWebViewClient moves a popup into webViewPopActual at most once per new
     * window; applyWebViewSettings() clears it.
     */
    private boolean isWebViewStarted = false;
    private Activity activity;
    private Context context;

    /**
     * Written only by showOrHideElements(), so it holds the URL that was shown when the offline
     * panel last appeared.
     */
    private String currentUrl;

    /**
     * Fragments must have a public no-argument constructor so the system can re-create them;
     * arguments go through newInstance instead.
     */
    public ComparisonStoreFragment(){

    }
    /**
     * Storing the values in the arguments Bundle, not in fields, lets them survive re-creation,
     * since onCreate reads them back from the same keys.
     */
    public static ComparisonStoreFragment newInstance(String url, String colorCode) {
        ComparisonStoreFragment fragment = new ComparisonStoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(URL, url);
        args.putSerializable(COLOR_CODE, colorCode);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url and colorCode stay null; a colour that Color.parseColor rejects
        // then falls into the black fallback in onViewCreated.
        if (getArguments() != null) {
            url = getArguments().getString(URL);
            colorCode = getArguments().getString(COLOR_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comparison_store, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongConstant"})
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);
        LinearLayout bottomBar = view.findViewById(R.id.bottomBar);
        webViewPopContainer = view.findViewById(R.id.webviewPopContainer);
        ImageView shareButton = view.findViewById(R.id.shareButton);
        ImageView refreshButton = view.findViewById(R.id.refreshButton);
        webViewParentLayout = view.findViewById(R.id.webViewParentLayout);
        webViewNoInternetLayout = view.findViewById(R.id.webViewNoInternetLayout);
        TextView retryButton = view.findViewById(R.id.retryButton);
        progressBarHolder = view.findViewById(R.id.progressBarHolder);
        progressBar = view.findViewById(R.id.progressBar);
        progressBarHolderPop = view.findViewById(R.id.progressBarHolderPop);
        progressBarPop = view.findViewById(R.id.progressBarPop);

        // Online, retry hides the offline panel and loads the URL saved when the panel was shown.
        // Offline, it shows the panel again with the same URL.
        retryButton.setOnClickListener(v -> {
            if(Utils.isNetworkConnected(context)){
                webViewParentLayout.setVisibility(View.VISIBLE);
                webViewNoInternetLayout.setVisibility(View.GONE);
                webView.loadUrl(currentUrl);
            } else {
                showOrHideElements(currentUrl);
            }
        });

        // Refresh while the offline panel is showing reloads the saved URL, as retry does.
        // Otherwise it reloads whatever the WebView currently shows. Offline, a WebView that
        // never loaded has no URL, so the saved one is kept.
        refreshButton.setOnClickListener(v -> {
            if(!Utils.isNetworkConnected(context)){
                showOrHideElements(webView.getUrl() != null ? webView.getUrl() : currentUrl);
            } else {
                if(webViewParentLayout.getVisibility()!= View.VISIBLE){
                    webViewParentLayout.setVisibility(View.VISIBLE);
                    webViewNoInternetLayout.setVisibility(View.GONE);
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
        });

        // Shares the current page through URLShortener; the chooser is opened from
        // finishedLoading, not here, because shortening completes through the callback.
        shareButton.setOnClickListener(v -> {
            URLShortener.shortUrl(webView.getUrl(),new URLShortener.LoadingCallback() {
                @Override
                public void startedLoading() {
                    ToastHelper.showToast(context,"Generating Share Content",true);
                }

                @Override
                public void finishedLoading(String url) {
                    // activity is read below for strings and for starting the chooser, so sharing
                    // is dropped when none is held.
                    if(activity == null) return;

                    if(url == null || webView.getUrl().contains("amzn.to") || webView.getUrl().contains("fkrt.it")){
                        url = webView.getUrl();
                    }

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT,activity.getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "Buy it here: " + url + "\n\n"+ activity.getString(R.string.share_deal) + " " + activity.getString(R.string.share_url));
                    // FLAG_ACTIVITY_NEW_TASK is set on both the inner and the chooser Intent, so
                    // the share sheet starts as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final Intent chooser = Intent.createChooser(intent, "Share via");
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(chooser);
                }
            });
        });

        // Both progress bars use the 0–100 scale of WebChromeClient.onProgressChanged and appear
        // part-filled before the first progress report.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.WHITE);
        progressBar.setProgress(24);

        progressBarPop.setVisibility(View.VISIBLE);
        progressBarPop.setMax(100);
        progressBarPop.setBackgroundColor(Color.WHITE);
        progressBarPop.setProgress(24);

        // Builds webViewInside and configures webViewPopActual. This must come before the cookie
        // calls below, which pass both views and would otherwise receive a null view.
        applyWebViewSettings();
        applyWebViewSettings(view);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webViewInside,true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webViewPopActual,true);

        // The sheet starts collapsed. Every close path also sets the view to GONE, and
        // onCreateWindow makes it visible again.
        newWindowBottomSheet = view.findViewById(R.id.newWindowBottomSheet);
        bottomSheetBehavior = BottomSheetBehavior.from(newWindowBottomSheet);
        bottomSheetBehavior.setExpandedOffset(100);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Any drag snaps the sheet back to expanded, so the user can't swipe it away. It closes
        // only through the close button, onCloseWindow or checkIfHistoryExists.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_DRAGGING)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        popViewCloseButton = view.findViewById(R.id.popViewCloseButton);

        popViewCloseButton.setOnClickListener(v -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            newWindowBottomSheet.setVisibility(View.GONE);
        });

        // Returning false leaves every touch to the WebView's own handling.
        webView.setOnTouchListener((touchedView, motionEvent) -> false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient(false));
        // The user agent is built from the OS release and getDeviceIdentifier().
        // shouldOverrideUrlLoading later swaps it for one of two variants on each navigation.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + getDeviceIdentifier() + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.87 Mobile Safari/537.36");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Below Android N a database path is needed to store geolocation permissions, so the app's
        // files directory is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            webView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
        }
        webView.setWebChromeClient(new CustomWebChromeClient(false));
        webView.requestFocus();
        // Downloads go to the system DownloadManager and land in the public Downloads folder. The
        // page's cookies and the WebView's user agent are copied into the request, so the server
        // sees the same session that started the download.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Without storage permission the download is not queued and is not retried after
                // the grant. The user must start it again, which the toast in
                // onRequestPermissionsResult prompts.
                if (isPermissionGranted()) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // getSystemService may return null, and then nothing is queued and no toast
                    // appears.
                    if(dm != null){
                        dm.enqueue(request);
                        ToastHelper.showToast(context,"Downloading File",true);
                    }
                } else {
                    requestPermission(); // Code for permission
                }
            }

            private boolean isPermissionGranted() {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            }

            private void requestPermission() {
                // Request code 23 must match the case in onRequestPermissionsResult(). The
                // fragment asks, so the answer comes back to this fragment.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
            }
        });
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Offline, url is saved through showOrHideElements so that retry and refresh can load it
        // later.
        if(Utils.isNetworkConnected(context)){
            webView.loadUrl(url);
        } else {
            showOrHideElements(url);
        }

        // Tints both bars with a lightened theme colour and paints the bottom bar with it. If
        // Color.parseColor throws on a bad or missing colour, all three turn black.
        try {
            progressBar.setProgressTintList(ColorStateList.valueOf(Utils.lightenColor(Color.parseColor(colorCode),12)));
            progressBarPop.setProgressTintList(ColorStateList.valueOf(Utils.lightenColor(Color.parseColor(colorCode),12)));
            bottomBar.setBackgroundColor(Color.parseColor(colorCode));
        } catch (Exception e){
            progressBar.setBackgroundColor(Color.BLACK);
            progressBarPop.setBackgroundColor(Color.BLACK);
            bottomBar.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Switches to the offline panel and records the URL that retry and refresh will load. This is
     * the only place currentUrl is written.
     */
    private void showOrHideElements(String currentUrl){
        webViewParentLayout.setVisibility(View.GONE);
        webViewNoInternetLayout.setVisibility(View.VISIBLE);
        this.currentUrl = currentUrl;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyWebViewSettings(){
        isWebViewStarted = false;
        if(webViewInside != null){
            webViewInside.loadUrl("about:blank");
            webViewPopContainer.removeView(webViewInside);
        }

        webViewInside = new WebView(context);

        webViewInside.setVerticalScrollBarEnabled(false);
        webViewInside.setHorizontalScrollBarEnabled(false);
        webViewInside.setWebViewClient(new AdditionalWebViewClient(true));
        webViewInside.setWebChromeClient(new CustomWebChromeClient(true));

        webViewInside.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + getDeviceIdentifier() + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.87 Mobile Safari/537.36");
        webViewInside.getSettings().setJavaScriptEnabled(true);
        webViewInside.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewInside.getSettings().setDomStorageEnabled(true);
        webViewInside.getSettings().setLoadsImagesAutomatically(true);
        webViewInside.getSettings().setAllowFileAccess(true);
        webViewInside.getSettings().setLoadWithOverviewMode(true);
        webViewInside.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            webViewInside.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyWebViewSettings(View view){
        webViewPopActual = view.findViewById(R.id.webviewPopActual);

        webViewPopActual.setVerticalScrollBarEnabled(false);
        webViewPopActual.setHorizontalScrollBarEnabled(false);
        webViewPopActual.setWebViewClient(new CustomWebViewClient(true));
        webViewPopActual.setWebChromeClient(new CustomWebChromeClient(true));
        webViewPopActual.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + getDeviceIdentifier() + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.87 Mobile Safari/537.36");
        webViewPopActual.getSettings().setJavaScriptEnabled(true);
        webViewPopActual.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewPopActual.getSettings().setDomStorageEnabled(true);
        webViewPopActual.getSettings().setLoadsImagesAutomatically(true);
        webViewPopActual.getSettings().setAllowFileAccess(true);
        webViewPopActual.getSettings().setLoadWithOverviewMode(true);
        webViewPopActual.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            webViewPopActual.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
        }

    }

    /**
     * `isPopup` is true for clients of the popup views. In that case user-agent changes go to
     * webViewPopActual instead of the view that raised the callback.
     */
    class CustomWebViewClient extends WebViewClient {
        /**
         * Also picks which view receives the user-agent change in shouldOverrideUrlLoading.
         */
        private boolean isPopup;

        CustomWebViewClient(boolean isPopup){
            this.isPopup = isPopup;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if(url.contains("facebook.") || url.contains("fb.")) {
                if(isPopup){
                    webViewPopActual.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + getDeviceIdentifier() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/80.0.3987.87 Mobile Safari/537.36");
                } else {
                    view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + getDeviceIdentifier() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/80.0.3987.87 Mobile Safari/537.36");
                }
            } else {
                if(isPopup){
                    webViewPopActual.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + getDeviceIdentifier() + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/80.0.3987.87 Mobile Safari/537.36");
                } else {
                    view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + getDeviceIdentifier() + ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/80.0.3987.87 Mobile Safari/537.36");
                }
            }

            if (url.startsWith("tel:")) {

                // ACTION_DIAL only fills in the dialer with the number; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                activity.startActivity(Intent.createChooser(intent, "Email via. . ."));
                return true;
            } else if (Utils.isNetworkConnected(context)) {
                String u = url.replace("snapdeal://", "http://");
                try {
                    URL linkURL = new URL(u);
                    String protocol = linkURL.getProtocol();
                    return !(protocol.equals("http") || protocol.equals("https"))
                            || u.contains("apple.com")
                            || u.contains("market://")
                            || u.contains("ad.apsalar.com")
                            || u.contains("app.adjust.com")
                            || u.contains("://play.google.com")
                            || u.contains("appredirect")
                            || u.contains("onelink.me")
                            || u.contains("measurementapi.com")
                            || (!u.contains("http://") && !u.contains("https://"));
                } catch (Exception e) {
                    // java.net.URL throws for protocols it has no handler for, such as market: or
                    // intent:. Those links end up here and are blocked with true.
                    e.printStackTrace();
                    return true;
                }
            } else {
                showOrHideElements(url);
                return false;
            }
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Passes the fragment's main webView rather than view. In the non-popup branch the
            // user-agent change therefore lands on webView whichever view raised the callback.
            return shouldOverrideUrlLoading(webView, request.getUrl().toString());
        }



        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Sends the request form through the string form, so both call paths return the same
            // super result.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }


    }

    /**
     * Used only by webViewInside. Besides the inherited navigation rules, it can move a new
     * window's first matching page into webViewPopActual.
     */
    class AdditionalWebViewClient extends CustomWebViewClient {

        AdditionalWebViewClient(boolean isPopup) {
            super(isPopup);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The first page start in webViewInside whose URL contains the search-site substring
            // is reloaded in webViewPopActual, with the main page's URL as the Referer header.
            // webViewInside is then removed from the container and webViewPopActual is shown.
            // isWebViewStarted blocks any repeat until the next new window resets it.
            if(url.contains("google.") && !isWebViewStarted && webViewPopActual != null){
                HashMap<String,String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", webView.getUrl());
                // Loading about:blank first clears whatever page the reused view showed before the
                // new URL arrives.
                webViewPopActual.loadUrl("about:blank");
                webViewPopActual.loadUrl(url, extraHeaders);
                webViewPopContainer.removeView(webViewInside);
                webViewPopActual.setVisibility(View.VISIBLE);
                isWebViewStarted = true;
            }
        }

    }

    /**
     * isPopup chooses whether windows may be opened and which progress bar is driven. Only the
     * main webView's client has it false.
     */
    class CustomWebChromeClient extends WebChromeClient {
        boolean isPopup;
        CustomWebChromeClient(boolean isPopup){
            this.isPopup = isPopup;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A script closing a popup window takes the same path as the close button: collapse
            // the sheet and hide it. Close requests from the main view are ignored.
            if(isPopup){
                popViewCloseButton.performClick();
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Only the main view gets a new window. applyWebViewSettings() must run before the
            // transport is filled, because it replaces webViewInside with the view handed back.
            // sendToTarget() lets the WebView start loading into that view. Requests from popup
            // views create nothing.
            if(!isPopup){
                applyWebViewSettings();
                newWindowBottomSheet.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(webViewInside);
                resultMsg.sendToTarget();
                webViewPopActual.setVisibility(View.GONE);
                webViewPopContainer.addView(webViewInside);
            }
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        }


        public void onProgressChanged(WebView view, int progress) {
            // Progress from any view is reported against the main webView. The visible bar is
            // chosen by isPopup: below 100 its holder is shown, and at 100 it is hidden.
            super.onProgressChanged(webView, progress);
            if(!isPopup){
                if(progress < 100) {
                    progressBarHolder.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                if(progress == 100) {
                    progressBarHolder.setVisibility(View.GONE);
                }
            } else {
                if(progress < 100) {
                    progressBarHolderPop.setVisibility(View.VISIBLE);
                }
                progressBarPop.setProgress(progress);
                if(progress == 100) {
                    progressBarHolderPop.setVisibility(View.GONE);
                }
            }

        }


        /**
         * The WebView expects exactly one answer per callback, so a still-pending earlier callback
         * is answered with null before the new one is stored. The chooser offers image picking via
         * ACTION_GET_CONTENT, plus a camera capture when a camera app resolves. Returning true
         * promises that onActivityResult will answer the callback.
         */
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Intent takePictureIntent;
            if (uris != null) {
                uris.onReceiveValue(null);
            }
            uris = filePathCallback;
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    File photoFile = getTemporaryFilePath();
                    // This extra is set before imagePath is assigned below, so it carries the path
                    // from the previous request, or null the first time.
                    takePictureIntent.putExtra("PhotoPath", imagePath);
                    if (photoFile != null) {
                        // The "file:" prefix lets onActivityResult() turn the path straight into a
                        // Uri with Uri.parse(). The camera app gets a content URI from the
                        // FileProvider. If no temp file can be made, the camera option is left
                        // out of the chooser.
                        imagePath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile));
                    } else {
                        takePictureIntent = null;
                    }

                } catch (Exception e) {
                    Log.e("ComparisonStoreFragment", "Unable to create Image File", e);
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};

            } else {
                intentArray = new Intent[0];
            }
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // The fragment's own startActivityForResult sends the result to this fragment's
            // onActivityResult under FILE_CHOOSER_REQUEST_CODE.
            startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
            return true;
        }


    }

    /**
     * Builds the device part of the user agent. The manufacturer is prefixed only when the model
     * does not already start with it, and startsWith is case-sensitive. For example, MANUFACTURER
     * "acme" with MODEL "acme x1" gives "Acme X1". With MODEL "X2" it gives "Acme X2", and with
     * MODEL "Acme X3" it gives "Acme Acme X3".
     */
    private String getDeviceIdentifier() {
        String deviceModel;
        String model = Build.MODEL;
        if(model.startsWith(Build.MANUFACTURER)){
            deviceModel = formatString(model);
        } else {
            deviceModel = formatString(Build.MANUFACTURER) + " " + model;
        }

        return deviceModel;
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves all other
     * characters as they are. Leading non-letters do not use up the flag, so "1abc def" becomes
     * "1Abc Def". Null or empty input is returned unchanged.
     */
    private String formatString(String word){
        if(Utils.isNullOrEmpty(word))
            return word;

        char[] arr = word.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                // continue skips the plain append below, so the letter is added only once, in
                // upper case.
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    private File getTemporaryFilePath() {
        // Locale.US keeps the timestamp digits ASCII whatever the device locale. createTempFile
        // adds its own random part after the trailing "_" and before ".jpg", so two captures
        // within the same second still get different names.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String filename = "img_" + timestamp + "_";
        File directoryDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image;
        try {
            image = File.createTempFile(filename, ".jpg", directoryDir);
        } catch (IOException e) {
            // A null result makes onShowFileChooser drop the camera option and offer only the file
            // picker.
            return null;
        }
        return image;
    }

    /**
     * Returns true when it has handled a back press itself and false when the caller should fall
     * back to its default. While the sheet is not collapsed, the visible popup view goes back a
     * page. If it has no history, or no popup view is visible, the sheet closes, and this branch
     * always returns true. With the sheet collapsed, only the main webView's history is used.
     */
    public boolean checkIfHistoryExists() {
        if(bottomSheetBehavior.getState()!=BottomSheetBehavior.STATE_COLLAPSED){
            if(webViewPopActual != null && webViewPopActual.getVisibility() == View.VISIBLE) {
                if (webViewPopActual.canGoBack()) {
                    webViewPopActual.goBack();
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    newWindowBottomSheet.setVisibility(View.GONE);
                }
            } else {
                if(webViewInside != null && webViewInside.getVisibility() == View.VISIBLE) {
                    if (webViewInside.canGoBack()) {
                        webViewInside.goBack();
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        newWindowBottomSheet.setVisibility(View.GONE);
                    }
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    newWindowBottomSheet.setVisibility(View.GONE);
                }
            }
            return true;
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or arriving with no pending callback, go to super.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uris != null) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri[] results = null;
                    // A camera capture that wrote to EXTRA_OUTPUT returns no Intent or one without
                    // data, so the saved imagePath is used. A picked file arrives as the Intent's
                    // data.
                    if (intent == null || intent.getDataString() == null) {
                        if (imagePath != null) {
                            results = new Uri[]{Uri.parse(imagePath)};
                            uris.onReceiveValue(results);
                            uris = null;
                        }
                    } else {
                        if (intent.getDataString() != null) {
                            results = new Uri[]{Uri.parse(intent.getDataString())};
                            uris.onReceiveValue(results);
                            uris = null;
                        }
                    }
                } else {
                    // Cancelling answers the callback with null, so the page can open the chooser
                    // again.
                    uris.onReceiveValue(null);
                    uris = null;
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Receives the answer to the storage request made by the download listener under code 23. It
     * only shows a toast and does not restart the download. An empty grantResults, as when the
     * request is interrupted, counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 23:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ToastHelper.showToast(context, "Permission granted Now you download the file", true);
                } else {
                    ToastHelper.showToast(context, "Oops you just denied the permission", true);
                }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses all layout, parsing, and JavaScript timers for all WebViews globally.
        // This is a global request, not restricted to just this WebView. This can be useful if the application is paused.
        webView.onPause();
        webView.pauseTimers();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes all layout, parsing, and JavaScript timers for all WebViews globally.
        // This is a global request, not restricted to just this WebView. This can be useful if the application has been paused.
        webView.onResume();
        // This must balance pauseTimers() in onPause, since the timers are process-wide and would
        // otherwise stay stopped for every WebView.
        webView.resumeTimers();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host context to be an Activity, or attaching throws
        // ClassCastException. activity drives startActivity for sharing, dialing and email.
        activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only context is cleared here; activity keeps its reference after detach.
        context = null;
    }

}
