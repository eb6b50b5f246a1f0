/*
 * Shared helpers for these Robolectric tests. They register the image provider, parse the raw
 * init_data or given JSON into FrontStoreResponse, run the main looper until a condition holds,
 * run a TaskHandler fetch and capture its error, search view trees for shown text, install fake
 * apps with intent filters, and make a WebView page open a new window. All methods are static and
 * keep no state between calls.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.FrontStoreResponse;
import com.zenvivex.shopping.lite.allinone.shop.handlers.TaskHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run (Robolectric starts no manifest providers) and shared test helpers.
 */
final class TestHost {

    static void setUp() {
        // The authority follows the image library's pattern of application id plus
        // ".com.squareup.picasso", which the manifest would otherwise register.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenvivex.shopping.lite.allinone.shop.com.squareup.picasso");
    }

    /**
     * Reads and parses the raw resource on each call, so every caller gets its own objects.
     */
    static FrontStoreResponse initData() {
        return new Gson().fromJson(new InputStreamReader(RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.init_data), StandardCharsets.UTF_8), FrontStoreResponse.class);
    }

    static FrontStoreResponse data(String json) {
        return new Gson().fromJson(json, FrontStoreResponse.class);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass checks done, fails after the deadline, runs the main looper and sleeps 10 ms
        // so background threads can move on.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a store-front fetch and returns its error message, or null after a response. */
    static String fetchError() throws InterruptedException {
        // One-element arrays, because the anonymous handler can only capture effectively final
        // locals.
        String[] error = {null};
        boolean[] answered = {false};
        TaskHandler.newInstance().fetchStoreFrontData(null, false, new TaskHandler.ResponseHandler<FrontStoreResponse>() {
            @Override
            public void onError(String errorMessage) {
                error[0] = errorMessage;
                answered[0] = true;
            }

            @Override
            public void onResponse(FrontStoreResponse response) {
                answered[0] = true;
            }
        });
        // answered is set by either callback, and error stays null when a response arrives.
        idleUntil(() -> answered[0]);
        return error[0];
    }

    /** The texts of the shown TextViews under view. */
    static List<String> texts(View view) {
        // Depth first in child order. A hidden TextView adds nothing, and any other view that is
        // not a ViewGroup adds nothing.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first shown TextView under view with the text. */
    static TextView find(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches as well.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Installs an app, labelled with its package name, whose one activity takes the filter's intents. */
    static ComponentName installApp(String packageName, IntentFilter filter) {
        // Registers the package through the shadow package manager, labelled with its own package
        // name.
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName;
        shadowOf(packageManager).installPackage(info);
        // The activity is named after the package plus ".Main", and that name is returned.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(packageManager).addActivityIfNotPresent(component);
        // Implicit startActivity resolution only matches filters with CATEGORY_DEFAULT. Note that
        // this adds the category to the caller's filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Has the page in webView open a new window, as window.open does; returns the page's answer. */
    static boolean openNewWindow(WebView webView) {
        // The message targets the main looper, and its WebViewTransport is where the chrome client
        // places the new WebView.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = webView.new WebViewTransport();
        // The window is requested as a non-dialog made by a user gesture.
        return shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message);
    }

    static IntentFilter browserFilter() {
        // Matches VIEW intents for http and https links, which is what a browser app answers.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        return filter;
    }
}
