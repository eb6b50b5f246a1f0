/*
 * Robolectric tests of the data SplashActivity gives MainActivity. The activity uses the saved
 * home data from PreferencesHelper when it has categories, and falls back to the raw init_data
 * otherwise. About 500 ms later it starts MainActivity with that data and the launch extras. A
 * refresh fetch runs in the background when the last fetch is more than 24 hours old, and a
 * compulsory fetch reports each kind of failure as a toast. Every test points
 * GlobalReferenceEngine.storeFrontUrl at a fresh MockWebServer, so fetches stay local and can be
 * counted.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenvivex.shopping.lite.allinone.shop.datamodels.FrontStoreResponse;
import com.zenvivex.shopping.lite.allinone.shop.utils.GlobalReferenceEngine;
import com.zenvivex.shopping.lite.allinone.shop.utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Has one category, so it counts as usable, and its placeholder text shows whether the splash
     * used it or init_data.
     */
    private static final String SERVER_DATA = "{\"placeholderText\": \"From the server\", \"categories\": [{\"name\": \"Top Stores\", \"stores\": []}]}";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        server.start();
        // Each fetch in these tests asks this server for this path.
        GlobalReferenceEngine.storeFrontUrl = server.url("/storefront.json").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Launches the splash and returns the intent that it starts 500 ms later. */
    private Intent launch(Intent intent) {
        // Robolectric's main looper is paused, so the splash's delayed start runs only after
        // idleFor advances the clock by 500 ms.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String placeholderOf(Intent intent) {
        // MainActivity receives the chosen data as the serializable "INIT_DATA_RESPONSE" extra.
        return ((FrontStoreResponse) intent.getSerializableExtra("INIT_DATA_RESPONSE")).getPlaceholderText();
    }

    /** Waits until the fetches started so far have answered, as TaskHandler runs them in order. */
    private void awaitFetches() throws Exception {
        // The 404 gives this helper fetch a response of its own, and each call adds one request to
        // the server's count.
        server.enqueue(new MockResponse().setResponseCode(404));
        TestHost.fetchError();
    }

    @Test
    public void launchWithNothingSavedOpensMainActivityWithInitData() {
        // The launch extras appVersionV2, type and link are expected to be forwarded as
        // APP_VERSION, TYPE and LINK.
        Intent launchIntent = new Intent().putExtra("appVersionV2", "12").putExtra("type", "deal").putExtra("link", "https://www.amazon.in/");
        Intent next = launch(launchIntent);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestHost.initData().getPlaceholderText(), placeholderOf(next));
        assertEquals("12", next.getStringExtra("APP_VERSION"));
        assertEquals("deal", next.getStringExtra("TYPE"));
        assertEquals("https://www.amazon.in/", next.getStringExtra("LINK"));
    }

    @Test
    public void usableSavedCopyIsPreferredOverInitDataAndAnUnusableOneIsNot() {
        // A saved copy with one category is preferred over init_data.
        PreferencesHelper.setHomeScreenData(TestHost.data(SERVER_DATA));
        assertEquals("From the server", placeholderOf(launch(new Intent())));

        // A saved copy with an empty category list is passed over for init_data.
        PreferencesHelper.setHomeScreenData(TestHost.data("{\"placeholderText\": \"No categories\", \"categories\": []}"));
        assertEquals(TestHost.initData().getPlaceholderText(), placeholderOf(launch(new Intent())));
    }

    @Test
    public void refreshRunsOnlyWhenTheLastFetchIsOver24HoursOld() throws Exception {
        server.enqueue(new MockResponse().setBody(SERVER_DATA));
        // A fetch one hour ago is recent, so no refresh runs, and the only request counted is the
        // one from awaitFetches.
        PreferencesHelper.setHomeScreenDataLastFetchTime(System.currentTimeMillis() - 60 * 60 * 1000L);
        launch(new Intent());
        awaitFetches();
        assertEquals(1, server.getRequestCount());

        // At 25 hours the splash refreshes, which adds its request and a second one from
        // awaitFetches, giving 3.
        PreferencesHelper.setHomeScreenDataLastFetchTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        launch(new Intent());
        awaitFetches();
        // takeRequest returns the oldest recorded request, which shows the fetches use the
        // configured path.
        assertEquals("/storefront.json", server.takeRequest().getPath());
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void refreshSavesOnlyAResponseWithCategoriesAndTheNextLaunchShowsIt() throws Exception {
        // A response with no categories is not saved, and the fetch time stays at 0, so the next
        // launch refreshes again.
        server.enqueue(new MockResponse().setBody("{\"placeholderText\": \"No categories\"}"));
        launch(new Intent());
        awaitFetches();
        assertNull(PreferencesHelper.getHomeScreenData());
        // A fetch time of 0 counts as stale, as isHoursDiff(0, 24) is false, so the second launch
        // below fetches again.
        assertEquals(0, PreferencesHelper.getHomeScreenDataLastFetchTime());

        server.enqueue(new MockResponse().setBody(SERVER_DATA));
        launch(new Intent());
        awaitFetches();
        // The saved fetch time is set only when a usable response is stored.
        assertTrue(PreferencesHelper.getHomeScreenDataLastFetchTime() > 0);
        assertEquals("From the server", placeholderOf(launch(new Intent())));
    }

    @Test
    public void compulsoryFetchReportsEachFailureAndOpensMainActivityFromItsResponse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only onCreate runs, and the task below is driven by hand instead of through the launch
        // path.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The compulsory path runs only when neither the saved copy nor init_data is usable.
        Method fetch = SplashActivity.CustomTask.class.getDeclaredMethod("fetchServerData", boolean.class);
        fetch.setAccessible(true);
        // The task is bound to this splash, so its results start activities from it.
        SplashActivity.CustomTask task = new SplashActivity.CustomTask(splash, "12", null, null);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the fetch makes no request and shows the no-network toast at
        // once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fetch.invoke(task, true);
        assertEquals(app.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());
        // The earlier network info is put back so the next calls reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The response is handled off the main thread, so idleUntil keeps running the main looper
        // until the status toast appears.
        server.enqueue(new MockResponse().setResponseCode(500));
        fetch.invoke(task, true);
        TestHost.idleUntil(() -> "Server answered HTTP 500".equals(ShadowToast.getTextOfLatestToast()));

        // A body without categories shows the generic error toast.
        server.enqueue(new MockResponse().setBody("{\"placeholderText\": \"No categories\"}"));
        fetch.invoke(task, true);
        TestHost.idleUntil(() -> app.getString(R.string.error_message).equals(ShadowToast.getTextOfLatestToast()));

        server.enqueue(new MockResponse().setBody(SERVER_DATA));
        fetch.invoke(task, true);
        // A usable response is saved first, and then, 500 ms later, MainActivity is started with
        // it.
        TestHost.idleUntil(() -> PreferencesHelper.getHomeScreenData() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("From the server", placeholderOf(shadowOf(splash).getNextStartedActivity()));
    }
}
