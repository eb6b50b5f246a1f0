/*
 * Picks the storefront data to hand to MainActivity: stored data from preferences first, then the
 * bundled raw JSON resource, then the server. onCreate reads three intent extras and builds one
 * CustomTask. onResume posts that task on the activity's handler and onPause removes every
 * callback, so the task runs again each time the screen comes back. When local data is usable,
 * MainActivity starts after a short delay and fetchServerData(false) refreshes the stored copy in
 * the background. When neither local source is usable, fetchServerData(true) becomes the only way
 * forward: its response starts MainActivity and its failures are shown as toasts.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.FrontStoreResponse;
import com.zenvivex.shopping.lite.allinone.shop.handlers.TaskHandler;
import com.zenvivex.shopping.lite.allinone.shop.helpers.ToastHelper;
import com.zenvivex.shopping.lite.allinone.shop.utils.PreferencesHelper;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate; CustomTask reaches it through mInstance to post its delayed launch, so
     * both live on the same queue.
     */
    private Handler handler;

    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these extras may be null; they are passed unchanged to MainActivity as
        // APP_VERSION, TYPE and LINK.
        String appVersion = getIntent().getStringExtra("appVersionV2");
        String type = getIntent().getStringExtra("type");
        String link = getIntent().getStringExtra("link");
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        handler = new Handler();
        // Built once; onResume posts this same instance on every resume.
        runnable = new CustomTask(this, appVersion, type, link);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This cancels a pending run of the task and a launch still waiting out its 500 ms delay
        // in startMainActivity; onResume posts the task again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(runnable);
    }

    static class CustomTask implements Runnable {

        SplashActivity mInstance;
        String appVersion;

        String type;

        String link;


        CustomTask(SplashActivity instance, String appVersion, String type, String link) {
            this.mInstance = instance;
            this.appVersion = appVersion;
            this.type = type;
            this.link = link;
        }

        @Override
        public void run() {
            FrontStoreResponse data = PreferencesHelper.getHomeScreenData();
            // Local data counts as usable only with a non-empty placeholder text and at least one
            // category; the bundled asset gets the same test below.
            if (data != null && !Utils.isNullOrEmpty(data.getPlaceholderText()) && data.getCategories() != null && !data.getCategories().isEmpty()) {
                startMainActivity(data);
                // The launch is already scheduled, so this fetch is optional: false keeps it
                // silent on failure and stops it from starting MainActivity again.
                fetchServerData(false);
                return;
            }

            // Fallback source: the init_data raw resource parsed with Gson; a null result falls
            // through the check to the compulsory fetch.
            String json = Utils.readJsonFileFromAsset(mInstance, R.raw.init_data);
            FrontStoreResponse storeFrontResponse = new Gson().fromJson(json, FrontStoreResponse.class);
            if (storeFrontResponse != null && !Utils.isNullOrEmpty(storeFrontResponse.getPlaceholderText()) && storeFrontResponse.getCategories() != null && !storeFrontResponse.getCategories().isEmpty()) {
                startMainActivity(storeFrontResponse);
                fetchServerData(false);
                return;
            }
            fetchServerData(true);
        }

        private void startMainActivity(FrontStoreResponse response) {
            PreferencesHelper.setTelegramChannelUrl(response.getTelegramChannelUrl());
            // The channel URL is stored at once, while the launch waits 500 ms on the shared
            // handler.
            mInstance.handler.postDelayed(() -> {
                Intent intent = new Intent(mInstance, MainActivity.class);
                intent.putExtra("INIT_DATA_RESPONSE", response);
                intent.putExtra("APP_VERSION", appVersion);
                intent.putExtra("TYPE", type);
                intent.putExtra("LINK", link);
                mInstance.startActivity(intent);
                mInstance.finish();
            }, 500L);
        }

        /**
         * True means no local data was usable, so only then are errors toasted and a good response
         * starts MainActivity.
         */
        private void fetchServerData(boolean isJsonNullOrEmpty) {
            if (!Utils.isNetworkConnected(mInstance)) {
                if (isJsonNullOrEmpty) {
                    ToastHelper.showToast(mInstance, mInstance.getString(R.string.no_network_message), false);
                }
                return;
            }

            long lastFetchedTime = PreferencesHelper.getHomeScreenDataLastFetchTime();
            // Only a stored fetch time above 0 can skip an optional fetch; with none stored (0),
            // the optional fetch always goes ahead.
            if (!isJsonNullOrEmpty && lastFetchedTime > 0) {
                // Skip the non compulsory fetch while the 24 hour check holds
                if (Utils.isHoursDiff(lastFetchedTime, 24)) {
                    return;
                }
            }

            TaskHandler.newInstance().fetchStoreFrontData(mInstance, isJsonNullOrEmpty, new TaskHandler.ResponseHandler<FrontStoreResponse>() {
                @Override
                public void onError(String errorMessage) {
                    if (isJsonNullOrEmpty) {
                        String message = Utils.isNullOrEmpty(errorMessage) ? mInstance.getString(R.string.error_message) : errorMessage;
                        ToastHelper.showToast(mInstance, message, false);
                    }
                }

                @Override
                public void onResponse(FrontStoreResponse response) {
                    // A server response needs only a non-empty category list, unlike the local
                    // checks, which also need placeholder text. Time, data and channel URL are
                    // stored together so the next splash can use the cache.
                    if (response != null && response.getCategories() != null && !response.getCategories().isEmpty()) {
                        PreferencesHelper.setHomeScreenDataLastFetchTime(System.currentTimeMillis());
                        PreferencesHelper.setHomeScreenData(response);
                        PreferencesHelper.setTelegramChannelUrl(response.getTelegramChannelUrl());
                        if (isJsonNullOrEmpty) {
                            startMainActivity(response);
                        }
                    } else {
                        // A null or empty response toasts only on the compulsory path; an optional
                        // fetch leaves the stored data as it was.
                        if (isJsonNullOrEmpty) {
                            ToastHelper.showToast(mInstance, mInstance.getString(R.string.error_message), false);
                        }
                    }
                }
            });
        }
    }

}
