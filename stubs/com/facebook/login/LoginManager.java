// Stand-in for the Facebook SDK (a service and device app this machine lacks): without the Facebook app a log-in cannot start,
// so the registered callback gets an error. Registering without a callback manager fails, as in the SDK.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager == null) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callback = callback;
    }

    /**
     * Never opens a log-in; the registered callback, if any, gets an error at once.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onError(new FacebookException("Facebook app not installed"));
        }
    }

    public void logOut() {
        Log.d("LoginManager", "logOut");
    }
}
