package com.zenvivex.shopping.lite.allinone.shop.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The linear layout manager of the carousel rows.
 */
public class ToggleScrollLayoutManager extends LinearLayoutManager {

    public ToggleScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
