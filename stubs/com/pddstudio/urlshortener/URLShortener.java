package com.pddstudio.urlshortener;

/**
 * Stand-in for a web URL-shortening service that cannot be reached from here. It reports the
 * start and finishes with null, so callers keep the full link.
 */
public class URLShortener {

    public static void shortUrl(String url, LoadingCallback callback) {
        callback.startedLoading();
        callback.finishedLoading(null);
    }

    public interface LoadingCallback {

        void startedLoading();

        void finishedLoading(String shortUrl);
    }
}
