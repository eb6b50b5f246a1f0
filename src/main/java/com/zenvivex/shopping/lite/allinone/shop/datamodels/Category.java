/*
 * Holds a named category with its icon and its stores, filled by Gson and passed between screens
 * as an extra.
 */
package com.zenvivex.shopping.lite.allinone.shop.datamodels;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    private String name;
    private String icon;
    private List<Store> stores;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<Store> getStores() {
        return stores;
    }
}
