/*
 * Describes one store, with its name, link, icon and colour code, and whether it joins the
 * comparison search. Gson fills it, and it travels inside a Category or a store list.
 */
package com.zenvivex.shopping.lite.allinone.shop.datamodels;

import java.io.Serializable;

public class Store implements Serializable {

    private String name;
    private String url;
    private String icon;
    private String colorCode;
    // Search-engine stores are the ones the comparison browser opens as tabs.
    private boolean searchEngine;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is the only setter, so the URL is the one field that can change after Gson has built
     * the object.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public String getColorCode() {
        return colorCode;
    }

    public boolean isSearchEngine() {
        return searchEngine;
    }
}
