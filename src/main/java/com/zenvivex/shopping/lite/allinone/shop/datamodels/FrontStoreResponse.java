package com.zenvivex.shopping.lite.allinone.shop.datamodels;

import java.io.Serializable;
import java.util.List;

/**
 * The home data: the bundled init_data, the saved copy and the store-front server's answer share
 * this JSON form, mapped by Gson field by field.
 */
public class FrontStoreResponse implements Serializable {

    private String placeholderText;
    private String telegramChannelUrl;
    // Section names for the home list, in order: "carousels", "topcategories", "topstores",
    // "categorystores", "sharingapps".
    private List<String> homeSections;
    private List<Carousel> carousels;
    private List<Category> categories;
    // Package names of the apps offered in the share row.
    private List<String> sharingApps;
    private List<DailyDeal> dailyDeals;

    public String getPlaceholderText() {
        return placeholderText;
    }

    public String getTelegramChannelUrl() {
        return telegramChannelUrl;
    }

    public List<String> getHomeSections() {
        return homeSections;
    }

    public List<Carousel> getCarousels() {
        return carousels;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<String> getSharingApps() {
        return sharingApps;
    }

    public List<DailyDeal> getDailyDeals() {
        return dailyDeals;
    }
}
