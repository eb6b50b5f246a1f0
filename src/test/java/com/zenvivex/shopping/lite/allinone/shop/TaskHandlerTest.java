/*
 * Robolectric test that each kind of store-front fetch failure reaches onError with a message
 * naming its cause: an HTTP 503, a truncated JSON body, and a connection refused by a server that
 * has been shut down.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import static org.junit.Assert.assertTrue;

import com.zenvivex.shopping.lite.allinone.shop.utils.GlobalReferenceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TaskHandlerTest {

    /**
     * Sets the global fetch URL and returns the message that TestHost.fetchError captures.
     */
    private static String errorOf(String url) throws Exception {
        GlobalReferenceEngine.storeFrontUrl = url;
        return TestHost.fetchError();
    }

    @Test
    public void refusedConnectionErrorStatusAndMalformedJsonReachOnError() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        server.enqueue(new MockResponse().setResponseCode(503));
        // The cut-off array makes JSON parsing fail at the end of input, whose message contains
        // EOF.
        server.enqueue(new MockResponse().setBody("{\"categories\": ["));
        String url = server.url("/storefront.json").toString();

        assertTrue(errorOf(url).contains("503"));
        assertTrue(errorOf(url).contains("EOF"));
        server.shutdown();
        // After shutdown nothing listens on that port, so the same URL is refused.
        assertTrue(errorOf(url).contains("refused"));
    }
}
