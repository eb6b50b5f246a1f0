package com.zenvivex.shopping.lite.allinone.shop.helpers;

/**
 * Stand-in: the app reveals its hidden strings here, but the cipher and its hidden values are not
 * part of these sources. This stand-in decodes nothing and hands back what it is given.
 */
public class EncryptionHandler {

    public static String decrypt(String value) {
        return value;
    }
}
