/*
 * Robolectric tests of how a store link leaves the app. The category screen lists its stores, and
 * a tap starts StoreWebViewActivity with the store as an extra. Utils.openBrowserTab targets a
 * browser that offers a Custom Tabs service, or shows a toast when a market link finds no app. The
 * web view loads the store page, shows an error panel, hands unsupported schemes to other apps,
 * keeps new windows in the page and walks history back before finishing. TestHost.setUp runs
 * before each test, and the activities are built through the two private helpers.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvivex.shopping.lite.allinone.shop.datamodels.Category;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpeningLinksTest {

    /**
     * Registers the image provider that Robolectric does not start from the manifest, before any
     * activity in a test is built.
     */
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Takes the category at index from the raw init_data, passes it as the "category" extra and
     * fully sets up the activity.
     */
    private static CategoryDetailActivity openCategory(int index) {
        Category category = TestHost.initData().getCategories().get(index);
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class,
                new Intent().putExtra("category", category)).setup().get();
        // Runs the tasks posted to the main looper during setup, so the list has content before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static StoreWebViewActivity openWebView(Intent intent) {
        return Robolectric.buildActivity(StoreWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void categoryDetailListsItsStoresUnderItsNameAndAStoreTapOpensTheStore() {
        // Index 1 of init_data is the category whose title and two stores are asserted below.
        CategoryDetailActivity activity = openCategory(1);
        View list = activity.findViewById(R.id.categoryStoresRecyclerView);

        assertEquals("Fashion", activity.getTitle().toString());
        // TestHost.texts reads only shown TextViews in tree order, so the list must show exactly
        // these two names in this order.
        assertEquals(Arrays.asList("Myntra", "Ajio"), TestHost.texts(list));
        ((View) TestHost.find(list, "Ajio").getParent()).performClick();
        // Returns the intent Robolectric recorded for the next startActivity call, or null when
        // nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // No browser here supports Custom Tabs, so the link opens in the in-app web view.
        assertEquals(StoreWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.ajio.com/", ((Store) next.getSerializableExtra("store")).getUrl());
    }

    @Test
    public void linkOpensInTheCustomTabsBrowserWhenOneIsInstalled() {
        // The app answers http and https VIEW intents, and a service in the same package declares
        // the Custom Tabs action, which together make it a Custom Tabs browser.
        ComponentName browser = TestHost.installApp("org.example.browser", TestHost.browserFilter());
        ComponentName tabs = new ComponentName(browser.getPackageName(), "org.example.browser.Tabs");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(tabs);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(tabs,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        CategoryDetailActivity activity = openCategory(1);

        // The link is opened from the category screen built after the browser is installed.
        Utils.openBrowserTab(activity, activity, null, null, "https://www.ajio.com/");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The intent names the browser's package, which shows that the Custom Tabs path was taken
        // rather than the in-app web view.
        assertEquals("org.example.browser", next.getPackage());
        assertEquals("https://www.ajio.com/", next.getDataString());
    }

    @Test
    public void marketLinkWithNoStoreAppShowsTheToast() {
        CategoryDetailActivity activity = openCategory(1);
        // With checkActivities on, startActivity throws when no installed activity resolves the
        // intent, as it does on a device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Utils.openBrowserTab(activity, activity, null, null, "market://details?id=org.example.app");
        // The failed start records no intent, and the failure shows the no-store-app toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_no_play_store_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewShowsTheStorePageWithItsTitleAndTheCloseButtonFinishes() {
        // The first store of the first category in init_data, whose title and URL are asserted
        // below.
        Store store = TestHost.initData().getCategories().get(0).getStores().get(0);
        StoreWebViewActivity activity = openWebView(new Intent().putExtra("store", store));
        WebView webView = activity.findViewById(R.id.webview);

        assertEquals("Amazon", ((TextView) activity.findViewById(R.id.webviewTitle)).getText().toString());
        assertEquals("https://www.amazon.in/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The error panel starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.webview_relativelayout1).getVisibility());
        activity.findViewById(R.id.webviewCloseImg).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewShowsTheErrorPanelHandsAnUnsupportedSchemeOnAndGoesBackInHistoryFirst() {
        Store store = TestHost.initData().getCategories().get(0).getStores().get(0);
        StoreWebViewActivity activity = openWebView(new Intent().putExtra("store", store));
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A host lookup failure shows the error panel and starts no other app.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup failed", store.getUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_relativelayout1).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A phone link in the page goes to the app that takes it.
        client.onReceivedError(webView, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unsupported", "tel:100");
        // The unsupported tel link is sent out as an intent carrying the same data string.
        assertEquals("tel:100", shadowOf(activity).getNextStartedActivity().getDataString());

        // Returning true means the page's own navigation is cancelled and the activity loads the
        // URL itself in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.amazon.in/deals"));
        assertEquals("https://www.amazon.in/deals", shadowOf(webView).getLastLoadedUrl());
        // The host's page history: the store's page, then the one opened from it.
        shadowOf(webView).pushEntryToHistory(store.getUrl());
        shadowOf(webView).pushEntryToHistory("https://www.amazon.in/deals");
        // With history behind the current page, the first back press goes back once and leaves the
        // activity open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Once that step is spent, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewNewWindowOpensItsLinkInThePageAndLeavesNothingOnTop() {
        Store store = TestHost.initData().getCategories().get(0).getStores().get(0);
        StoreWebViewActivity activity = openWebView(new Intent().putExtra("store", store));
        WebView webView = activity.findViewById(R.id.webview);
        ViewGroup outerLayout = activity.findViewById(R.id.webviewOuterLayout);
        // The child count is taken before the new window opens, so the added WebView sits at index
        // children.
        int children = outerLayout.getChildCount();

        assertTrue(TestHost.openNewWindow(webView));
        // The child WebView is the view appended to the outer layout by onCreateWindow.
        WebView child = (WebView) outerLayout.getChildAt(children);
        // The child's first navigation is loaded in the main WebView, and the child is removed, so
        // the child count returns to its earlier value.
        assertTrue(shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, "https://www.amazon.in/offer"));
        assertEquals("https://www.amazon.in/offer", shadowOf(webView).getLastLoadedUrl());
        assertEquals(children, outerLayout.getChildCount());
    }

    @Test
    public void webViewWithoutAStoreLoadsNothing() {
        // Without a "store" extra the activity still builds, and nothing is loaded.
        StoreWebViewActivity activity = openWebView(new Intent());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
