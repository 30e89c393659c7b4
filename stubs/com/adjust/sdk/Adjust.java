// Stand-in for the Adjust SDK (attribution service this machine lacks): it logs what it is given;
// with no Adjust server there is no adid, and with no Google Play services no Google ad id.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public final class Adjust {
    static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate " + config.appToken + " " + config.environment);
    }

    public static void setEnabled(boolean enabled) {
        Log.d(TAG, "setEnabled " + enabled);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    /**
     * Only logs here; the Adjust SDK sends each event to its servers, which this stub never does.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event);
    }

    public static void setPushToken(String token, Context context) {
        Log.d(TAG, "setPushToken " + token);
    }

    public static String getAdid() {
        return null;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        listener.onGoogleAdIdRead(null);
    }
}
