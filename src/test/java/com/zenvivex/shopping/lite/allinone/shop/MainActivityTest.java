/*
 * Runs MainActivity under Robolectric with the sample home data from TestHost, or with small JSON
 * built inline. Each test opens one tab, reads the texts shown in the list, taps items and checks
 * the next activity started, with its extras. Together they cover the Home, Stores and Deals tabs,
 * the search bar, deal price text and the share row. TestHost.setUp runs before each test.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Category;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.FrontStoreResponse;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Starts the activity with the data as its extra, then selects the tab. Idling the main looper
     * lets the tab listener swap adapters and lets the list lay out before the test reads it. Tab
     * 0 is already selected, so selecting it again changes nothing and leaves the Home adapter set
     * in onCreate.
     */
    private View open(FrontStoreResponse data, int tab) {
        Intent intent = new Intent().putExtra("INIT_DATA_RESPONSE", data);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabLayout = activity.findViewById(R.id.homeTabLayout);
        tabLayout.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.homeRecyclerView);
    }

    /** Taps the item and returns the URL that the tap opens. */
    private String tapAndGetOpenedUrl(View item) {
        item.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each tap checked here must start StoreWebViewActivity, and the opened URL is read from
        // the Store in its "store" extra.
        assertEquals(StoreWebViewActivity.class.getName(), next.getComponent().getClassName());
        return ((Store) next.getSerializableExtra("store")).getUrl();
    }

    /**
     * Taps a store's item view, the parent of its label, then a category's item and the "See all"
     * label. It checks that the store opens its own URL, and that each category tap opens
     * CategoryDetailActivity with the right Category.
     */
    @Test
    public void homeShowsTheSectionsAndACategoryTapOpensItsDetail() {
        View list = open(TestHost.initData(), 0);
        List<String> texts = TestHost.texts(list);

        assertTrue(texts.containsAll(Arrays.asList("Top Stores", "Fashion", "Electronics", "Amazon", "Ajio", "Croma", "See all")));
        assertEquals(TestHost.initData().getPlaceholderText(), ((android.widget.TextView) activity.findViewById(R.id.searchBar)).getText().toString());
        assertEquals("https://www.flipkart.com/", tapAndGetOpenedUrl((View) TestHost.find(list, "Flipkart").getParent()));

        ((View) TestHost.find(list, "Electronics").getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Electronics", ((Category) next.getSerializableExtra("category")).getName());

        TestHost.find(list, "See all").performClick();
        assertEquals("Fashion", ((Category) shadowOf(activity).getNextStartedActivity().getSerializableExtra("category")).getName());
    }

    /**
     * Expects three search-engine stores in the order first met across categories, with no name
     * repeated, which is the result of getSearchEngineStores.
     */
    @Test
    public void searchBarOpensTheComparisonWithEachSearchEngineStoreOnce() {
        open(TestHost.initData(), 0);
        activity.findViewById(R.id.searchBar).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreBrowserActivity.class.getName(), next.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Store store : (List<Store>) next.getSerializableExtra("STORES")) {
            names.add(store.getName());
        }
        assertEquals(Arrays.asList("Amazon", "Flipkart", "Croma"), names);
    }

    /**
     * Tab 1 uses the fixed rows of carousel, top stores and sharing, so category names such as
     * "Fashion" must not appear. The first carousel slide opens its own URL.
     */
    @Test
    public void storesShowsTheCarouselTopStoresAndShareRows() {
        View list = open(TestHost.initData(), 1);
        List<String> texts = TestHost.texts(list);

        assertTrue(texts.containsAll(Arrays.asList("Top Stores", "Amazon", "Flipkart", "Myntra", activity.getString(R.string.txt_love_app_share))));
        assertFalse(texts.contains("Fashion"));
        assertEquals("https://www.myntra.com/", tapAndGetOpenedUrl((View) TestHost.find(list, "Myntra").getParent()));

        RecyclerView carousels = activity.findViewById(R.id.carouselsRecyclerView);
        assertEquals("https://www.flipkart.com/", tapAndGetOpenedUrl(carousels.getChildAt(0)));
    }

    /**
     * The data holds only a "Fashion" category. The top-stores row at position 1 is expected to
     * have no adapter, so its store never appears.
     */
    @Test
    public void storesLeavesTheTopStoresRowUnboundWithoutThatCategory() {
        View list = open(TestHost.data("{\"placeholderText\": \"p\", \"homeSections\": [], \"carousels\": [], \"sharingApps\": [], \"dailyDeals\": [],"
                + " \"categories\": [{\"name\": \"Fashion\", \"stores\": [{\"name\": \"Ajio\", \"url\": \"https://www.ajio.com/\"}]}]}"), 1);

        RecyclerView topStores = (RecyclerView) ((ViewGroup) list).getChildAt(1).findViewById(R.id.storesRecyclerView);
        assertNull(topStores.getAdapter());
        assertFalse(TestHost.texts(list).contains("Ajio"));
    }

    /**
     * The deal percentage is cut, not rounded: (2999 - 1000) / 2999 is about 66.65%, which would
     * round to 67 but shows as 66.
     */
    @Test
    public void dealsShowCardsWithPricesDiscountAndTimeAndATapOpensTheDeal() {
        View list = open(TestHost.initData(), 2);
        List<String> texts = TestHost.texts(list);

        // 2999 down to 1000 is 66.6% off, shown in whole percent.
        assertTrue(texts.containsAll(Arrays.asList("Wireless Earbuds", "₹2999", "₹1000", "66% off", "just now", "120 views")));
        // The second deal's MRP is "0": the MRP and the discount are hidden.
        assertTrue(texts.containsAll(Arrays.asList("Running Shoes", "₹899", "2 hours ago")));
        assertFalse(texts.contains("₹0"));
        // Only the first deal shows a discount, because the second one's is hidden.
        assertEquals(1, texts.stream().filter(text -> text.endsWith("% off")).count());

        // Child 0 is the first deal's card, and a tap on it opens that deal's URL.
        assertEquals("https://www.amazon.in/", tapAndGetOpenedUrl(((ViewGroup) list).getChildAt(0)));
    }

    /**
     * Checks that grouped decimal price text is kept as given and used for the percentage. It also
     * checks that a card left on screen after a data change does not react to a tap.
     */
    @Test
    public void dealCardsTakeDecimalAndGroupedPricesAndIgnoreATapOnAReplacedCard() {
        RecyclerView list = (RecyclerView) open(TestHost.data("{\"placeholderText\": \"p\", \"homeSections\": [], \"carousels\": [], \"sharingApps\": [],"
                + " \"categories\": [{\"name\": \"Fashion\", \"stores\": [{\"name\": \"Ajio\", \"url\": \"https://www.ajio.com/\"}]}],"
                + " \"dailyDeals\": [{\"title\": \"Phone\", \"mrp\": \"1,299.50\", \"offerPrice\": \"999.50\", \"url\": \"https://www.ajio.com/\", \"views\": \"1\", \"timeAgo\": \"1 hour ago\"}]}"), 2);

        // 300 off 1299.50 is 23.08% off.
        assertTrue(TestHost.texts(list).containsAll(Arrays.asList("₹1,299.50", "₹999.50", "23% off")));
        // The list was replaced and not laid out again: a tap on the old card opens nothing.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        // No activity started, so the tap on the replaced card was ignored.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Runs for Home and for Stores. Rebinding the first row must not add a second spacing
     * decoration to its inner carousel list, so each bind has to check before adding one.
     */
    @Test
    public void carouselRowsKeepOneSpacingWhenBoundAgain() {
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = (RecyclerView) open(TestHost.initData(), tab);
            list.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ((RecyclerView) list.getChildAt(0).findViewById(R.id.carouselsRecyclerView)).getItemDecorationCount());
        }
    }

    /**
     * Only one package is set up to take text/plain ACTION_SEND, so the row must list it and leave
     * out the other package in the data. Tapping it sends ACTION_SEND aimed at that package,
     * carrying the share text filled in with share_url.
     */
    @Test
    public void shareRowShowsOnlyInstalledAppsAndSendsTheShareTextToTheTappedOne() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        TestHost.installApp("com.whatsapp", filter);
        View list = open(TestHost.initData(), 1);
        List<String> texts = TestHost.texts(list);

        assertTrue(texts.contains("com.whatsapp"));
        assertFalse(texts.contains("org.telegram.messenger"));
        ((View) TestHost.find(list, "com.whatsapp").getParent()).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(activity.getString(R.string.share_app, activity.getString(R.string.share_url)), sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
