/*
 * Static helpers for the app's screens: network and activity-state checks, color lightening and
 * darkening through an HSL round trip, HTML styling, raw resource reading, recursive typeface
 * setting and link handling. The link methods pick per URL between handing it to an external app
 * with ACTION_VIEW and opening a Custom Tab, which falls back to StoreWebViewActivity or
 * openWebPage when no Custom Tabs provider exists. formatUrl rewrites product URLs with ids or a
 * redirect base read from GlobalReferenceEngine static fields, and the link methods read a flag
 * from there too. The class keeps no state of its own.
 */
package com.zenvivex.shopping.lite.allinone.shop.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenvivex.shopping.lite.allinone.shop.R;
import com.zenvivex.shopping.lite.allinone.shop.StoreWebViewActivity;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;
import com.zenvivex.shopping.lite.allinone.shop.helpers.EncryptionHandler;
import com.zenvivex.shopping.lite.allinone.shop.helpers.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import saschpe.android.customtabs.CustomTabsHelper;

public class Utils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNetworkConnected(Context context) {

        // A null context counts as offline rather than throwing.
        if (context == null)
            return false;

        boolean isConnected = false;

        // Create connectivity manager to get network details
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get active network info using connection manager
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // If the active network is not null and is connected to a network
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                isConnected = true;
        }

        return isConnected;
    }

    public static void contactUs(Activity activity) {

        String subject = "";
        String message = "";

        // The recipient is decrypted at call time from GlobalReferenceEngine; the subject and body
        // are left empty for the user to fill in.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", EncryptionHandler.decrypt(GlobalReferenceEngine.contactEmail), null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        try {

            ComponentName emailApp = emailIntent.resolveActivity(activity.getPackageManager());
            // The platform's placeholder activity can be what resolves when no real app handles
            // the intent, so resolving to it is treated the same as no email app.
            ComponentName unsupportedAction = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
            if (emailApp != null && !emailApp.equals(unsupportedAction)) {
                activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } else {
                ToastHelper.showToast(activity, "Email client not found on your device!", true);
            }

        } catch (Throwable throwable) {
            // Any Throwable is caught, logged under the activity's class name and reported to
            // Crashlytics, so a failed launch never reaches the caller.
            Log.d(activity.getLocalClassName(), throwable.toString());
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    public static int darkenColor(int color, int darkenPercentage) {

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // The lightness shift happens in HSL, not on HSV value. For pure red HSV (0,1,1) and
        // darkenPercentage 20: HSL lightness 0.5 drops to 0.3, and converting back gives HSV
        // (0,1,0.6).
        hsv = Utils.hsvToHsl(hsv);
        hsv[2] -= darkenPercentage / 100.0F;

        // The result is clamped at 0, so any percentage of 50 or more turns a mid-lightness color
        // black.
        if (hsv[2] < 0.0f)
            hsv[2] = 0.0f;

        hsv = Utils.hslToHsv(hsv);

        return Color.HSVToColor(hsv);
    }

    public static int lightenColor(int color, int lightenPercentage) {

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv = Utils.hsvToHsl(hsv);
        // For pure red and lightenPercentage 20, lightness 0.5 rises to 0.7, and converting back
        // gives HSV (0,0.6,1), a paler red.
        hsv[2] += lightenPercentage / 100.0F;

        if (hsv[2] > 1.0f)
            hsv[2] = 1.0f;

        hsv = Utils.hslToHsv(hsv);

        return Color.HSVToColor(hsv);
    }

    private static float[] hsvToHsl(float[] hsv) {
        float h = hsv[0];
        float s = hsv[1];
        float b = hsv[2];
        // Here l holds twice the HSL lightness (range 0 to 2) until the later halving. Red (s=1,
        // b=1) gives l=1, s=1/1=1, and finally HSL (0,1,0.5).
        float l = (2.0F - s) * b;

        // White and black (l of 2 or 0) are grey, so their saturation is 0.
        s = (l == 0.0F || l == 2.0F) ? 0.0F : s * b / (l < 1.0F ? l : (2.0F - l));
        if (s > 1.0F) {
            s = 1.0F;
        }

        l /= 2.0F;
        return new float[]{h, s, l};
    }

    private static float[] hslToHsv(float[] hsl) {
        float s = hsl[1];
        float l = hsl[2];
        // c is the chroma term; a becomes HSV value. For HSL (0,1,0.3): c=0.3, a=0.6,
        // s=2*0.3/0.6=1.
        float c = (l < 0.5 ? l : (1.0F - l)) * s;
        float a = l + c;
        // Black (v of 0) has no saturation.
        s = a == 0.0F ? 0.0F : 2.0F * c / a;
        return new float[]{hsl[0], s, a};
    }

    public static Spanned styleText(String str) {

        // From API 24 the two-argument overload with FROM_HTML_MODE_LEGACY is used; older devices
        // get the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);

        return Html.fromHtml(str);
    }

    /**
     * Returns true only for an Activity that is neither finishing nor destroyed; every
     * non-Activity context, including null, gives false.
     */
    public static boolean isActivityFinished(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    public static String readJsonFileFromAsset(Activity activity, int jsonResourceValueAsset) {

        // The stream is read one byte at a time into memory. If an IOException occurs, the bytes
        // read so far are returned. toString decodes them with the platform default charset.
        InputStream is = activity.getResources().openRawResource(jsonResourceValueAsset);

        int size = 0;
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        try {
            while ((size = is.read()) != -1)
                boas.write(size);

            is.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return boas.toString();
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            // Any exception from the lookup, including the not-found case, yields false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void openBrowserTab(Context context, Activity activity, String productName, String productImage, String url) {

        // Store-app links, and URLs with that third host when the GlobalReferenceEngine flag is
        // set, go to an external app. Everything else opens in a Custom Tab.
        if(url.contains("play.google.com") || url.contains("market://") || (url.contains("amazon.in") && GlobalReferenceEngine.amazonOpenOutside)) {

            try
            {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // NEW_TASK is needed because context need not be an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
            catch (Exception e)
            {
                //No app could handle the link
                ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
            }
        }
        else {

            // Toolbar colors come from the app's primary and primary-dark color resources.
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

            intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
            intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            intentBuilder.setShowTitle(true);
            intentBuilder.enableUrlBarHiding();

            CustomTabsHelper.openCustomTab(activity, intentBuilder.build(), Uri.parse(url),
                    (fallbackContext, uri) -> {

                        Store store = new Store();
                        store.setUrl(url);

                        Intent intent = new Intent(fallbackContext, StoreWebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("store", store);
                        fallbackContext.startActivity(intent);
                    });
        }
    }

    public static void openWebPage(Context context, String url) {

        Uri uri = Uri.parse(url);

        if(!url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("market://")) {
            uri = Uri.parse("http://" + url);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Only start the intent if some app can handle it.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            ToastHelper.showToast(context, context.getString(R.string.no_browser_error), false);
        }
    }

    public static void openBrowserTabWithCustomFallback(Activity activity, String uri) {

        try {

            // A null or empty uri does nothing.
            if (!Utils.isNullOrEmpty(uri)) {

                // Same external-app rule as openBrowserTab for that host. This path uses the
                // activity itself, so no NEW_TASK flag is set, and it returns before any Custom
                // Tab is built.
                if (uri.contains("amazon.in") && GlobalReferenceEngine.amazonOpenOutside) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        ToastHelper.showToast(activity, activity.getString(R.string.error_no_play_store_app), true);
                    }
                    return;
                }

                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

                intentBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                intentBuilder.setShowTitle(true);
                intentBuilder.enableUrlBarHiding();

                CustomTabsHelper.openCustomTab(activity, intentBuilder.build(), Uri.parse(uri),
                        (fallbackActivity, fallbackUri) -> {

                            Utils.openWebPage(activity, uri);

                        });
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Walks the view tree depth first and gives every TextView, including subclasses such as
     * Button and EditText, the bold typeface from FontUtil. A TextView's own children are never
     * visited, because the TextView check comes first.
     */
    public static void apply(Context context, ViewGroup viewGroup) {

        //Check if the current viewgroup contains sub-viewgroups or textviews
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {

            //Get the item from the viewgroup
            View nextChild = viewGroup.getChildAt(i);

            //If the item is a TextView then apply the typeface.
            if (nextChild instanceof TextView) {
                TextView textView = (TextView) nextChild;

                textView.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD.toString()));
            }
            //Continue applying the same to sub-ViewGroups until all TextView are covered.
            else if (nextChild instanceof ViewGroup) {
                ViewGroup nextViewGroup = (ViewGroup) nextChild;
                apply(context, nextViewGroup);
            }
        }
    }

    public static void apply(Context context, ViewGroup viewGroup, String fontType) {

        //Check if the current viewgroup contains sub-viewgroups or textviews
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {

            //Get the item from the viewgroup
            View nextChild = viewGroup.getChildAt(i);

            //If the item is a TextView then apply the typeface.
            if (nextChild instanceof TextView) {
                TextView textView = (TextView) nextChild;

                // Only "bold" in any letter case selects the bold face; any other value gives
                // regular. A null fontType throws only once a TextView is reached.
                if(fontType.equalsIgnoreCase("bold"))
                    textView.setTypeface(FontUtil.getTypeface(context,
                            FontUtil.FontType.SOURCE_SANS_PRO_BOLD.toString()));
                else
                    textView.setTypeface(FontUtil.getTypeface(context,
                            FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString()));
            }
            //Continue applying the same to sub-ViewGroups until all TextView are covered.
            else if (nextChild instanceof ViewGroup) {
                ViewGroup nextViewGroup = (ViewGroup) nextChild;
                apply(context, nextViewGroup, fontType);
            }
        }
    }

    /**
     * Returns 0 if the app's own package cannot be found, after reporting it to Crashlytics.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return 0;
        }
    }

    //Util method to check whether given timestamp falls within hoursRange or not.
    public static boolean isHoursDiff(long timestamp, int hoursRange) {

        // Non-positive timestamps and timestamps at or after now both give false, so a future time
        // never counts as recent.
        if(timestamp <= 0)
            return false;

        long currentTs = System.currentTimeMillis();
        long diff = currentTs - timestamp;
        if(diff <= 0)
            return false;

        // The 60L promotes the product to long before it can overflow int. For hoursRange 2 this
        // is 7,200,000 ms: a timestamp one hour old gives true, and one exactly two hours old
        // still gives true because the check is inclusive.
        long hoursInMs = hoursRange * 60L * 60 * 1000;

        if(diff <= hoursInMs)
            return true;

        return false;
    }

    public static String formatUrl(String productUrl) {

        // The branches match by substring in this order, so a URL matching several takes the
        // first. A null productUrl throws here.
        if (productUrl.contains("flipkart")) {

            // With no "?", the id starts a query string. With a query but no id parameter, it is
            // appended with "&". Only a URL already carrying the id parameter reaches the redirect
            // wrapping below.
            if(!productUrl.contains("?"))
                return productUrl.concat("?affid=").concat(GlobalReferenceEngine.flipkartAffiliateId).concat("&affExtParam1=pk_externallink");
            else if(!productUrl.contains("affid"))
                return productUrl.concat("&affid=").concat(GlobalReferenceEngine.flipkartAffiliateId).concat("&affExtParam1=pk_externallink");

            try {
                String cuelinkUrl = GlobalReferenceEngine.cueLinksBaseUrl.concat(URLEncoder.encode(productUrl, "UTF-8").replace("%2F", "/"));
                return cuelinkUrl.concat("&subid=pk_externallink");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only if encoding throws; the URL is then returned unchanged.
            return productUrl;

        } else if (productUrl.contains("2gud")) {

            if(!productUrl.contains("?"))
                return productUrl.concat("?affid=").concat(GlobalReferenceEngine.twoGudAffiliateId).concat("&affExtParam1=pk_externallink");
            else if(!productUrl.contains("affid"))
                return productUrl.concat("&affid=").concat(GlobalReferenceEngine.twoGudAffiliateId).concat("&affExtParam1=pk_externallink");

            try {
                String cuelinkUrl = GlobalReferenceEngine.cueLinksBaseUrl.concat(URLEncoder.encode(productUrl, "UTF-8").replace("%2F", "/"));
                return cuelinkUrl.concat("&subid=pk_externallink");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return productUrl;

        } else if (productUrl.contains("amazon.in")) {

            if(!productUrl.contains("?"))
                return productUrl.concat("?tag=").concat(GlobalReferenceEngine.amazonAffiliateId).concat("&ascsubtag=pk_externallink");
            else if(!productUrl.contains("tag"))
                return productUrl.concat("&tag=").concat(GlobalReferenceEngine.amazonAffiliateId).concat("&ascsubtag=pk_externallink");

            try {
                String cuelinkUrl = GlobalReferenceEngine.cueLinksBaseUrl.concat(URLEncoder.encode(productUrl, "UTF-8").replace("%2F", "/"));
                return cuelinkUrl.concat("&subid=pk_externallink");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return productUrl;
        } else {

            // URLs matching none of the three branches are always wrapped in the redirect base and
            // never get an id appended.
            try {
                String cuelinkUrl = GlobalReferenceEngine.cueLinksBaseUrl.concat(URLEncoder.encode(productUrl, "UTF-8").replace("%2F", "/"));
                return cuelinkUrl.concat("&subid=pk_externallink");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return productUrl;
        }
    }

    public static boolean isTopWebsite(String url) {

        // A case-sensitive substring test against eighteen fixed keywords, so a URL with a keyword
        // anywhere, even in its path, counts.
        return (url.contains("flipkart") || url.contains("amazon") || url.contains("myntra")
                || url.contains("ebay") || url.contains("shopclues") || url.contains("walmart")
                || url.contains("lightinthebox") || url.contains("snapdeal") || url.contains("jabong")
                || url.contains("aliexpress") || url.contains("americanas") || url.contains("lenskart")
                || url.contains("kohl") || url.contains("cliq") || url.contains("bestbuy")
                || url.contains("indigo") || url.contains("mercado") || url.contains("dafiti"));
    }
}
