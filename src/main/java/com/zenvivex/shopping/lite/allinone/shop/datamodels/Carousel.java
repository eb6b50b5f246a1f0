/*
 * Holds one carousel slide, an image with its caption and a link, filled by Gson from the home
 * JSON.
 */
package com.zenvivex.shopping.lite.allinone.shop.datamodels;

import java.io.Serializable;

public class Carousel implements Serializable {

    private String image;
    private String url;
    private String caption;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }
}
