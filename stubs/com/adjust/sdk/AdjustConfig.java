// Stand-in for the Adjust SDK's configuration: it holds what it is given.
package com.adjust.sdk;

import android.content.Context;

public final class AdjustConfig {
    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Empty here: the listener is never stored or called.
     */
    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }
}
