// Stand-in for the Facebook SDK (a service and device app this machine lacks): nothing that it hands results to is ever started here, so no activity result is its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Claims no result here, unlike the SDK's.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
