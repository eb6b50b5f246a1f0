/*
 * Opens the saved-value store when the process starts, so it is ready before any activity reads
 * it.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import android.app.Application;

import com.zenvivex.shopping.lite.allinone.shop.utils.PreferencesHelper;

public class ShoppingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesHelper.init(this);
    }
}
