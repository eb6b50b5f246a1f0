package com.zenvivex.shopping.lite.allinone.shop.utils;

/**
 * The app's settings. The account values (contact address, affiliate ids, link base) belong to
 * the app's owner and are not part of these sources, so they start empty.
 */
public class GlobalReferenceEngine {

    public static String contactEmail = "";

    // Opens amazon.in links in an outside app instead of a browser tab.
    public static boolean amazonOpenOutside = false;

    public static String flipkartAffiliateId = "";

    public static String twoGudAffiliateId = "";

    public static String amazonAffiliateId = "";

    public static String cueLinksBaseUrl = "";

    // The store-front server's home data. The default is the stand-in served on this machine
    // (README).
    public static String storeFrontUrl = "http://127.0.0.1:8080/storefront.json";
}
