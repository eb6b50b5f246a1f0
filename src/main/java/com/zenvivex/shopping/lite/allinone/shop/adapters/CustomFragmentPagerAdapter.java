/*
 * Serves a pager from two lists that run in parallel, one of fragments and one of their titles.
 * Each position maps to the fragment and the title stored at the same index.
 */
package com.zenvivex.shopping.lite.allinone.shop.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over the fragments added to it, each with its tab title.
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists always change together, so index i of titles belongs to index i of fragments.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CustomFragmentPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the page on screen reaches the resumed state, and the other
        // pages stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Clearing does not tell the pager by itself; the pager still needs notifyDataSetChanged
     * before it shows the change.
     */
    public void clearFragments() {
        fragments.clear();
        titles.clear();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
