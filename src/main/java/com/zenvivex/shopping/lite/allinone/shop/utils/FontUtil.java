/*
 * Loads typefaces from the app's assets and keeps each one in a static map keyed by asset path.
 * The enum names the two bundled fonts, and its toString gives the path, so both getTypeface
 * overloads share the same cache entries.
 */
package com.zenvivex.shopping.lite.allinone.shop.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts under assets/fonts once each and keeps them.
 */
public class FontUtil {

    /**
     * The map lives as long as the process, so each font file is read from assets at most once.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public enum FontType {
        SOURCE_SANS_PRO_BOLD("fonts/SourceSansPro-Bold.ttf"),
        SOURCE_SANS_PRO_REGULAR("fonts/SourceSansPro-Regular.ttf");

        private final String assetPath;

        FontType(String assetPath) {
            this.assetPath = assetPath;
        }

        // The asset path, which getTypeface(Context, String) takes.
        @Override
        public String toString() {
            return assetPath;
        }
    }

    /**
     * The first call for a path loads the file and stores it, and later calls return that same
     * Typeface object. A path with no asset makes createFromAsset throw, and nothing is stored.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    public static Typeface getTypeface(Context context, FontType fontType) {
        // This goes through toString, so SOURCE_SANS_PRO_BOLD and the plain string
        // "fonts/SourceSansPro-Bold.ttf" reach the same cache entry.
        return getTypeface(context, fontType.toString());
    }
}
