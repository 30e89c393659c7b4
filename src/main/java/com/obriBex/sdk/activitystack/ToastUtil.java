/*
 * Shows short toasts. The resource forms, showToast included, look the text up through the context
 * and then reuse the string form.
 */
package com.obriBex.sdk.activitystack;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void show(Context context, int messageRes) {
        show(context, context.getString(messageRes));
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageRes) {
        show(context, messageRes);
    }
}
