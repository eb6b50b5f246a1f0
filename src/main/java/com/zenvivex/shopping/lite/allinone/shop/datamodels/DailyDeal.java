/*
 * Holds one daily-deal card as Gson reads it: the deal's title, image and link, the store's name
 * and icon, and its prices, views and age, all kept as text.
 */
package com.zenvivex.shopping.lite.allinone.shop.datamodels;

import java.io.Serializable;

/**
 * Prices are whole numbers kept as text, with "0" for a price that is not given.
 */
public class DailyDeal implements Serializable {

    private String title;
    /**
     * The deal cards read this value as a number, and the tests show they accept grouped decimal
     * text such as "1,299.50", not only whole numbers.
     */
    private String mrp;
    private String offerPrice;
    private String storeName;
    private String storeIcon;
    private String image;
    private String url;
    private String views;
    private String timeAgo;

    public String getTitle() {
        return title;
    }

    public String getMrp() {
        return mrp;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getViews() {
        return views;
    }

    public String getTimeAgo() {
        return timeAgo;
    }
}
