/*
 * Builds the home screen from the FrontStoreResponse passed in the "INIT_DATA_RESPONSE" extra. The
 * search bar shows the response's placeholder text, and a tap on it hands the deduplicated
 * search-engine stores to StoreBrowserActivity. The three tab adapters are built once from the
 * same response, and one RecyclerView switches between them as tabs are selected, so each adapter
 * keeps its state across tab changes.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenvivex.shopping.lite.allinone.shop.adapters.DailyDealRecyclerViewAdapter;
import com.zenvivex.shopping.lite.allinone.shop.adapters.TopAppsCategoriesRecyclerViewAdapter;
import com.zenvivex.shopping.lite.allinone.shop.adapters.TopStoresCategoriesRecyclerViewAdapter;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Category;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.FrontStoreResponse;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The home screen, opened by SplashActivity with the home data in INIT_DATA_RESPONSE: a search bar
 * that opens the store comparison, and the Home, Stores and Deals tabs over one list.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The extra must be present, since the placeholder text and every adapter below read from
        // it with no null check.
        FrontStoreResponse data = (FrontStoreResponse) getIntent().getSerializableExtra("INIT_DATA_RESPONSE");

        TextView searchBar = findViewById(R.id.searchBar);
        searchBar.setText(data.getPlaceholderText());
        searchBar.setOnClickListener(v -> {
            Intent intent = new Intent(this, StoreBrowserActivity.class);
            // The list is built on each tap from the same response, and is passed as an ArrayList
            // so that it goes through putExtra as a Serializable.
            intent.putExtra("STORES", getSearchEngineStores(data));
            startActivity(intent);
        });

        // TopStoresCategoriesRecyclerViewAdapter binds by position: carousel, top stores, sharing.
        RecyclerView.Adapter<?>[] adapters = {
                new TopAppsCategoriesRecyclerViewAdapter(this, this, data.getHomeSections(), data.getCarousels(),
                        data.getCategories(), data.getSharingApps()),
                new TopStoresCategoriesRecyclerViewAdapter(this, this, Arrays.asList("carousels", "topstores", "sharingapps"),
                        data.getCarousels(), data.getCategories(), data.getSharingApps()),
                new DailyDealRecyclerViewAdapter(this, this, data.getDailyDeals(), null)};

        // The array index must match the tab position in the layout: Home is 0, Stores is 1 and
        // Deals is 2.
        RecyclerView recyclerView = findViewById(R.id.homeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first tab is already selected before the listener is added, so onTabSelected never
        // fires for it and its adapter has to be set here.
        recyclerView.setAdapter(adapters[0]);

        TabLayout tabLayout = findViewById(R.id.homeTabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab with no matching index would throw ArrayIndexOutOfBoundsException, so the
                // array must have one adapter for each tab.
                recyclerView.setAdapter(adapters[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * The search-engine stores of all categories, each name once, in the order first met.
     */
    private static ArrayList<Store> getSearchEngineStores(FrontStoreResponse data) {
        // Stores are walked category by category and then in list order, and the first store with
        // a given name is the one kept.
        ArrayList<Store> stores = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Category category : data.getCategories()) {
            for (Store store : category.getStores()) {
                // The set's add returns false for a name it already holds, so a later duplicate is
                // skipped even when its URL differs. For example, categories [A: Amazon(se), Ajio]
                // and [B: Amazon(se), Croma(se)] give [Amazon, Croma].
                if (store.isSearchEngine() && names.add(store.getName())) {
                    stores.add(store);
                }
            }
        }
        return stores;
    }
}
