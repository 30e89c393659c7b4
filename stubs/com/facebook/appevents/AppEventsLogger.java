// Stand-in for the Facebook SDK (a service and device app this machine lacks): it logs each app event it is given.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs locally; the SDK queues events for Facebook.
     */
    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName);
    }
}
