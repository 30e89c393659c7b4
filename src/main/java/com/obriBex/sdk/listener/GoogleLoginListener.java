/*
 * Receives a Google sign-in result: the account id and ID token, or an error text.
 */
package com.obriBex.sdk.listener;

public interface GoogleLoginListener {
    void onSuccess(String id, String idToken);

    void onFailed(String error);
}
