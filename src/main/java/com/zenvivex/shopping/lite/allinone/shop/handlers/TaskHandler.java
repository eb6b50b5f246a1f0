/*
 * Sends HTTP GET calls for the home data on one shared background thread, then parses the body
 * into a FrontStoreResponse with Gson. Each outcome, a response or an error message, is posted
 * back to the main looper, so the handler is called on the UI thread.
 */
package com.zenvivex.shopping.lite.allinone.shop.handlers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.FrontStoreResponse;
import com.zenvivex.shopping.lite.allinone.shop.utils.GlobalReferenceEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's server calls off the main thread and answers on the main thread.
 */
public class TaskHandler {

    /**
     * The executor is static, so calls from every instance share one thread and run one at a time,
     * in the order they are submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskHandler newInstance() {
        return new TaskHandler();
    }

    /**
     * GETs the home data from GlobalReferenceEngine.storeFrontUrl. isCompulsory tells whether the
     * caller has no other data to show; the request is the same either way.
     */
    public void fetchStoreFrontData(Activity activity, boolean isCompulsory, ResponseHandler<FrontStoreResponse> responseHandler) {
        // The URL is read when the call is made, so a later change to storeFrontUrl affects only
        // later fetches.
        String url = GlobalReferenceEngine.storeFrontUrl;
        executor.execute(() -> {
            try {
                FrontStoreResponse response = new Gson().fromJson(get(url), FrontStoreResponse.class);
                mainHandler.post(() -> responseHandler.onResponse(response));
            } catch (Exception e) {
                // Some exceptions carry no message, and for those the exception's toString, with
                // its class name, is passed on instead, so onError never receives null.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                // For each fetch exactly one of onResponse and onError is posted, because the
                // catch covers network, status and parse failures alike.
                mainHandler.post(() -> responseHandler.onError(message));
            }
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 15 seconds. The read timeout limits the wait for each read, not the
        // whole download.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // This call sends the request. Any status other than 200 is thrown, including other
            // 2xx codes such as 204.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("Server answered HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // All bytes are gathered before decoding, so a multi-byte UTF-8 character split
                // across two 8 KB reads still comes out whole.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // This runs on success and on failure alike, freeing the connection whichever way get
            // leaves.
            connection.disconnect();
        }
    }

    /**
     * Both methods run on the main thread, posted by fetchStoreFrontData.
     */
    public interface ResponseHandler<T> {

        void onError(String errorMessage);

        void onResponse(T response);
    }
}
