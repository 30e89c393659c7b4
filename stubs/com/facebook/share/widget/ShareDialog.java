// Stand-in for the Facebook SDK (a service and device app this machine lacks): with no Facebook app no share dialog can show,
// so a share ends in the registered callback's error. Registering without a callback manager fails, as in the SDK.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class ShareDialog {
    private FacebookCallback callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * Always false here, whatever the content type.
     */
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback, int requestCode) {
        if (callbackManager == null) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callback = callback;
    }

    /**
     * Shows nothing; the registered callback, if any, gets an error.
     */
    public void show(Object content) {
        Log.d("ShareDialog", "show " + content);
        if (callback != null) {
            callback.onError(new FacebookException("Facebook app not installed"));
        }
    }
}
