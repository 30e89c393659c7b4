/*
 * Runs Google Sign-In from an activity and hands the account id and ID token to a
 * GoogleLoginListener, also saving both in preferences. signIn must come first: it stores the
 * activity and listener, builds the static signInClient and launches the sign-in intent with
 * request code RC_SIGN_IN. The completed task is then passed to handleSignInTask, which relies on
 * the activity and listener kept by signIn. signOut, connect and disconnect touch each static
 * client only when it is non-null.
 */
package com.obriBex.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.listener.GoogleLoginListener;

public final class GoogleLogin {

    /**
     * Static, so every caller shares the client; each signIn replaces it.
     */
    private static GoogleSignInClient signInClient;
    private static GoogleApiClient googleApiClient;

    static final String logTag = ConnectionConstants.LOG_TAG;

    private static GoogleLogin instance = null;
    /**
     * Request code passed to startActivityForResult, so results carrying it belong to this sign-in
     * flow.
     */
    public final static int RC_SIGN_IN = 9001;

    private GoogleLoginListener listener;

    private Activity activity;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static GoogleLogin getInstance() {
        if (instance == null) {
            instance = new GoogleLogin();
        }
        return instance;
    }

    public void signIn(Activity activity, String webClientId, final GoogleLoginListener listener) {

        this.activity = activity;
        // The ID token is requested for webClientId; that token is what onSuccess receives as its
        // second argument.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(webClientId)
                .build();

        signInClient = GoogleSignIn.getClient(this.activity, gso);

        // Each signIn replaces the listener, so a result goes to whichever listener was registered
        // last.
        this.listener = listener;

        Intent signInIntent = signInClient.getSignInIntent();
        this.activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signOut() {
        if (signInClient != null) {
            signInClient.signOut();
        }
        if (googleApiClient != null) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            logStatus(status);
                        }
                        private void logStatus(Status status) {
                            AppUtils.log(logTag, StringDecryptor.decrypt("") + status.getStatusMessage());
                        }
                    });
        }
    }

    /**
     * Reads the sign-in result from the returned intent and returns quietly when it is null. On
     * success with an account it notifies the listener and saves the id and token. On success
     * without an account it reports onFailed with the status. A result that is not a success
     * reaches no listener.
     */
    private void handleSignInResult(Intent data) {

        AppUtils.log(logTag, StringDecryptor.decrypt(""));
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        if (result == null) {
            return;
        }

        AppUtils.log(logTag, StringDecryptor.decrypt("") + result.isSuccess());

        if (result.isSuccess()) {
            AppUtils.log(logTag, StringDecryptor.decrypt(""));

            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                String idToken = acct.getIdToken();
                String deviceId = acct.getId();

                // The listener is notified before the two preference writes below.
                listener.onSuccess(deviceId, idToken);

                // PrefsHelper.getInstance is called with the same activity before each static
                // putPreference.
                PrefsHelper.getInstance(this.activity);
                PrefsHelper.putPreference(this.activity, StringDecryptor.decrypt(""), deviceId);

                PrefsHelper.getInstance(this.activity);
                PrefsHelper.putPreference(this.activity, StringDecryptor.decrypt(""), idToken);

            } else {
                // SIGN IN FAILED, CHECK ERROR CODE
                listener.onFailed(StringDecryptor.decrypt("") + result.getStatus());
                AppUtils.log(logTag, StringDecryptor.decrypt("") + result.getStatus());
            }
        }
    }

    /**
     * getResult(ApiException.class) returns the account or throws ApiException, which is turned
     * into onFailed with the status code. The listener and activity come from an earlier signIn on
     * this instance.
     */
    public void handleSignInTask(@NonNull Task<GoogleSignInAccount> completedTask) {

        try {
            AppUtils.log(logTag, StringDecryptor.decrypt(""));
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // The email is only logged; it is not passed to the listener or stored.
            String email = account.getEmail();
            String idToken = account.getIdToken();
            String deviceId = account.getId();

            listener.onSuccess(deviceId, idToken);

            PrefsHelper.getInstance(this.activity);
            PrefsHelper.putPreference(this.activity, StringDecryptor.decrypt(""), deviceId);

            PrefsHelper.getInstance(this.activity);
            PrefsHelper.putPreference(this.activity, StringDecryptor.decrypt(""), idToken);

            AppUtils.log(logTag, StringDecryptor.decrypt("") +
                    email + StringDecryptor.decrypt("") + deviceId);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            listener.onFailed(StringDecryptor.decrypt("") + e.getStatusCode());
            AppUtils.log(logTag, StringDecryptor.decrypt("") + e.getStatusCode());
        }
    }

    /**
     * Connection callbacks only log the hint or suspension cause.
     */
    private final class ConnectionCallbacksHandler implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(@Nullable Bundle connectionHint) {
            AppUtils.log(logTag, StringDecryptor.decrypt("") + connectionHint);

        }

        @Override
        public void onConnectionSuspended(int cause) {
            AppUtils.log(logTag, StringDecryptor.decrypt("") + cause);
        }
    }

    /**
     * Only logs the failed ConnectionResult.
     */
    private final class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {
            AppUtils.log(logTag, StringDecryptor.decrypt("") + result);
        }
    }

    /**
     * Does nothing while googleApiClient is null.
     */
    public static void connect() {
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Disconnects only a client that exists and reports itself connected.
     */
    public static void disconnect() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

}
