/*
 * Receives a payment outcome: a result string on success or an error string on failure.
 */
package com.obriBex.sdk.listener;

public interface GooglePayListener {
    void onSuccess(String result);

    void onFailed(String error);
}
