// Stand-in for OneSignal (a push service this machine lacks): it logs the set-up it is given.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribe;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribe = set;
            return this;
        }

        /**
         * Only logs the settings; nothing registers for push.
         */
        public void init() {
            Log.d("OneSignal", "init " + displayOption + " unsubscribeWhenNotificationsAreDisabled=" + unsubscribe);
        }
    }
}
