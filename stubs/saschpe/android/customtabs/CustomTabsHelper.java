package saschpe.android.customtabs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Replacement for the Custom Tabs helper library, which no registry here serves. It opens the URI
 * in a browser that supports Custom Tabs, found by androidx.browser, or else hands it to the
 * fallback.
 */
public class CustomTabsHelper {

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            fallback.openUri(activity, uri);
            return;
        }
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(activity, uri);
    }

    /**
     * Opens the URI some other way when no Custom Tabs browser is installed.
     */
    public interface CustomTabFallback {

        void openUri(Context context, Uri uri);
    }
}
