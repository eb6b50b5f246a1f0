/*
 * Robolectric tests of StoreBrowserActivity, which takes a store list in the "STORES" extra and
 * shows one tab per search-engine store that has a URL. The app bar takes the colour of the first
 * store. Each tab's fragment holds a WebView with an offline panel with retry and refresh, a share
 * button, a bottom sheet for new windows, a download listener gated on storage permission, and a
 * file chooser fed by a gallery pick or a camera photo. Each test calls open() and then reaches
 * the first tab's fragment through the ViewPager adapter.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zenvivex.shopping.lite.allinone.shop.adapters.CustomFragmentPagerAdapter;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoreBrowserTest {

    /**
     * The first entry has no url and the third is not a search engine, so both are dropped. That
     * leaves A to G, and the cap of six cuts G. A's colour #FF0000 is the red asserted for the app
     * bar.
     */
    private static final String STORES = "[{\"name\": \"No link\", \"colorCode\": \"#00FF00\", \"searchEngine\": true},"
            + " {\"name\": \"A\", \"url\": \"https://a.example/\", \"colorCode\": \"#FF0000\", \"searchEngine\": true},"
            + " {\"name\": \"Not a search engine\", \"url\": \"https://n.example/\", \"searchEngine\": false},"
            + " {\"name\": \"B\", \"url\": \"https://b.example/\", \"searchEngine\": true},"
            + " {\"name\": \"C\", \"url\": \"https://c.example/\", \"searchEngine\": true},"
            + " {\"name\": \"D\", \"url\": \"https://d.example/\", \"searchEngine\": true},"
            + " {\"name\": \"E\", \"url\": \"https://e.example/\", \"searchEngine\": true},"
            + " {\"name\": \"F\", \"url\": \"https://f.example/\", \"searchEngine\": true},"
            + " {\"name\": \"G\", \"url\": \"https://g.example/\", \"searchEngine\": true}]";

    /**
     * Set by open(), which every test calls first.
     */
    private StoreBrowserActivity activity;

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    private void open() {
        // The Gson array is copied into an ArrayList, which putExtra takes as a Serializable.
        ArrayList<Store> stores = new ArrayList<>(Arrays.asList(new Gson().fromJson(STORES, Store[].class)));
        activity = Robolectric.buildActivity(StoreBrowserActivity.class, new Intent().putExtra("STORES", stores)).setup().get();
        // Runs the posted setup work so the tabs and the first fragment's view exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View firstTab() {
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        // The test relies on getItem(0) returning the fragment already attached, since its view is
        // read.
        return ((CustomFragmentPagerAdapter) viewPager.getAdapter()).getItem(0).getView();
    }

    @Test
    public void searchEngineStoresWithLinksBecomeUpToSixTabsThatLoadTheirStores() {
        open();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);

        // Six tabs remain after the filtering and cap described for STORES.
        assertEquals(6, tabLayout.getTabCount());
        for (int i = 0; i < 6; i++) {
            // substring(i, i + 1) gives the one-letter names A to F in order.
            assertEquals("ABCDEF".substring(i, i + 1), tabLayout.getTabAt(i).getText().toString());
        }
        // The first tab's store is A, whose colour the app bar takes.
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.appbar).getBackground()).getColor());
        assertEquals("https://a.example/", shadowOf((WebView) firstTab().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheNoInternetPanelAndRetryLoadsOnceOnline() {
        // The network is removed before open(), so the tab finds itself offline when it is
        // created.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        View tab = firstTab();
        WebView webView = tab.findViewById(R.id.webView);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.webViewNoInternetLayout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.webViewParentLayout).getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // While offline, neither retry nor refresh loads anything.
        tab.findViewById(R.id.retryButton).performClick();
        tab.findViewById(R.id.refreshButton).performClick();
        assertNull(shadowOf(webView).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, retry hides the panel and loads the tab's store URL.
        tab.findViewById(R.id.retryButton).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.webViewNoInternetLayout).getVisibility());
        assertEquals("https://a.example/", shadowOf(webView).getLastLoadedUrl());
        // After a page has loaded, refresh reloads it rather than loading the URL again.
        tab.findViewById(R.id.refreshButton).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void shareSendsThePageLinkWithTheShareText() {
        open();
        firstTab().findViewById(R.id.shareButton).performClick();

        // The share text is wrapped in a chooser intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is "Buy it here: " plus the page URL, a blank line, then the share_deal and
        // share_url strings joined by a space.
        assertEquals("Buy it here: https://a.example/\n\n" + activity.getString(R.string.share_deal) + " "
                + activity.getString(R.string.share_url), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newWindowOpensInTheSheetAndBackClosesItThenGoesBackThenLeaves() {
        open();
        View tab = firstTab();
        WebView webView = tab.findViewById(R.id.webView);
        View sheet = tab.findViewById(R.id.newWindowBottomSheet);

        // A new window opens in the sheet, and the close button hides it.
        TestHost.openNewWindow(webView);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        tab.findViewById(R.id.popViewCloseButton).performClick();
        assertEquals(View.GONE, sheet.getVisibility());

        TestHost.openNewWindow(webView);
        shadowOf(webView).pushEntryToHistory("https://a.example/");
        shadowOf(webView).pushEntryToHistory("https://a.example/item");
        // The first back press only closes the open sheet and does not go back in history.
        activity.onBackPressed();
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        // The second press goes back one page, and the third, with no history left, finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
    @Test
    public void downloadIsQueuedOnlyWithPermissionAndAPickedFileReachesThePage() {
        open();
        WebView webView = firstTab().findViewById(R.id.webView);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // Without the write permission nothing is queued, and the permission is requested instead.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://a.example/list.pdf", "agent", "", "application/pdf", 10);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(webView).getDownloadListener().onDownloadStart("https://a.example/list.pdf", "agent", "", "application/pdf", 10);
        // Once the permission is granted, the same download is queued once.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // A one-element array, so the lambda can store the URIs it receives.
        Uri[][] picked = {null};
        // The chooser is opened with no file chooser parameters, and the fragment starts a chooser
        // intent.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        Fragment tab = ((CustomFragmentPagerAdapter) viewPager.getAdapter()).getItem(0);
        // A result with request code 1 and RESULT_OK passes the picked URI to the page's callback.
        tab.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/photo.jpg")));
        assertEquals("content://files/photo.jpg", picked[0][0].toString());

        // With a camera app, the photo goes to a content URI and its file reaches the page even
        // when the camera answers with an empty Intent.
        TestHost.installApp("org.example.camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        // Shared storage as a device lays it out, with Pictures under its root.
        ShadowEnvironment.setExternalStorageDirectory(activity.getFilesDir().toPath());
        // The public directory is pointed at the same root, so Pictures resolves under it.
        ShadowEnvironment.setExternalStoragePublicDirectory(activity.getFilesDir().toPath());
        // The Pictures folder exists before the chooser opens.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null);
        // The camera intent is the first extra initial intent of the chooser.
        Intent camera = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // An empty result intent makes the fragment fall back to the photo file it prepared. That
        // file reaches the page as a file URI with the same last segment as the content URI.
        tab.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("file", picked[0][0].getScheme());
        assertEquals(output.getLastPathSegment(), picked[0][0].getLastPathSegment());
    }
}
