/*
 * Shows a toast with the given text, long or short as the flag chooses.
 */
package com.zenvivex.shopping.lite.allinone.shop.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
