/*
 * Wraps one private SharedPreferences file named "shopping_preferences" behind static methods. The
 * home data is saved as Gson JSON and read back into a FrontStoreResponse, next to the time of the
 * last fetch and a channel URL. Every method reads the static field that init sets.
 */
package com.zenvivex.shopping.lite.allinone.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.FrontStoreResponse;

/**
 * Static access to the app's saved values. init() must run first; the Application does it.
 */
public class PreferencesHelper {

    private static final String HOME_SCREEN_DATA = "HOME_SCREEN_DATA";
    private static final String HOME_SCREEN_DATA_LAST_FETCH_TIME = "HOME_SCREEN_DATA_LAST_FETCH_TIME";
    private static final String TELEGRAM_CHANNEL_URL = "TELEGRAM_CHANNEL_URL";

    /**
     * This stays null until init runs, and any getter or setter called before then throws
     * NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("shopping_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing was saved or the saved JSON cannot be read.
     */
    public static FrontStoreResponse getHomeScreenData() {
        try {
            // Gson returns null for a null string, which covers the case where nothing was saved.
            // The catch turns malformed JSON into null as well.
            return new Gson().fromJson(preferences.getString(HOME_SCREEN_DATA, null), FrontStoreResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setHomeScreenData(FrontStoreResponse response) {
        // apply writes in the background, but a read in the same process sees the new value at
        // once.
        preferences.edit().putString(HOME_SCREEN_DATA, new Gson().toJson(response)).apply();
    }

    public static long getHomeScreenDataLastFetchTime() {
        // The result is 0 when no fetch time was ever saved. The unit is whatever the caller
        // passed to the setter.
        return preferences.getLong(HOME_SCREEN_DATA_LAST_FETCH_TIME, 0);
    }

    public static void setHomeScreenDataLastFetchTime(long time) {
        preferences.edit().putLong(HOME_SCREEN_DATA_LAST_FETCH_TIME, time).apply();
    }

    public static void setTelegramChannelUrl(String url) {
        preferences.edit().putString(TELEGRAM_CHANNEL_URL, url).apply();
    }
}
