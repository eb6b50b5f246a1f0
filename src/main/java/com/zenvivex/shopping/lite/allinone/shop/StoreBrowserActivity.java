/*
 * Shows up to six search-engine stores from the "STORES" extra as tabs, each backed by a
 * ComparisonStoreFragment that loads the store's URL. setupViewPager filters the stores, fills the
 * pager adapter and links the TabLayout, then updateUiColors paints the app bar, status bar and
 * tab indicator from the current tab's store on every page change. Back first goes to the current
 * fragment and closes the activity only when that fragment reports no history; the toolbar's up
 * button takes the same path.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenvivex.shopping.lite.allinone.shop.adapters.CustomFragmentPagerAdapter;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;
import com.zenvivex.shopping.lite.allinone.shop.fragments.ComparisonStoreFragment;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class StoreBrowserActivity extends AppCompatActivity {

    private CustomFragmentPagerAdapter adapter;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;

    private List<Store> stores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_browser);
        // Raw list from the caller; setupViewPager replaces it with the filtered list of stores
        // that became tabs.
        stores = (List<Store>) getIntent().getSerializableExtra("STORES");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        appBarLayout = findViewById(R.id.appbar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager();
    }

    private void setupViewPager() {
        adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());
        adapter.clearFragments();

        List<Store> list = stores;
        // stores keeps only the stores shown as tabs, so a page index finds its own store.
        stores = new ArrayList<>();
        int count = 0;
        // Stores qualify in list order when they have a non-empty URL and are search engines; the
        // loop stops after six. Example: ten stores where only the 2nd, 4th and 5th qualify give
        // three tabs, indices 0 to 2, matching stores 0 to 2.
        for (Store store : list) {
            if (count >= 6) break;
            if (!Utils.isNullOrEmpty(store.getUrl())) {
                if (store.isSearchEngine()) {
                    adapter.addFragment(ComparisonStoreFragment.newInstance(store.getUrl(), store.getColorCode()), store.getName());
                    stores.add(store);
                    count++;
                }
            }
        }

        // A limit of 10 is above the six-tab maximum, so every page stays alive and keeps its
        // loaded web page while tabs are switched.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(adapter);

        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                updateUiColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Tabs are built from the adapter's page titles, which are the store names given to
        // addFragment.
        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(this, tabLayout);
        // Colors the first tab here, because onPageSelected does not fire for the starting page.
        updateUiColors();
    }

    /**
     * All three colors come from the store of the current tab. A missing or unparsable
     * color code switches all three to black.
     */
    private void updateUiColors() {
        try {
            // The status bar and indicator use the same color passed through Utils.darkenColor
            // with 12. With no qualifying stores, stores.get(0) throws and the catch paints all
            // three black.
            appBarLayout.setBackgroundColor(Color.parseColor(stores.get(viewPager.getCurrentItem()).getColorCode()));
            getWindow().setStatusBarColor(Utils.darkenColor(Color.parseColor(stores.get(viewPager.getCurrentItem()).getColorCode()), 12));
            tabLayout.setSelectedTabIndicatorColor(Utils.darkenColor(Color.parseColor(stores.get(viewPager.getCurrentItem()).getColorCode()), 12));
        } catch (Exception e) {
            appBarLayout.setBackgroundColor(Color.BLACK);
            getWindow().setStatusBarColor(Color.BLACK);
            tabLayout.setSelectedTabIndicatorColor(Color.BLACK);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Every page is a ComparisonStoreFragment, as setupViewPager adds only those. When
            // checkIfHistoryExists returns true the activity stays open; false, or any exception,
            // falls back to the default back action.
            ComparisonStoreFragment item = (ComparisonStoreFragment) adapter.getItem(viewPager.getCurrentItem());
            if (!(item.checkIfHistoryExists())) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses onBackPressed, so it also steps back within the tab first; every
        // item is reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
