// Stand-in for the Facebook SDK (a service and device app this machine lacks): it logs its set-up.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    /**
     * Only logs; sets nothing up.
     */
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
