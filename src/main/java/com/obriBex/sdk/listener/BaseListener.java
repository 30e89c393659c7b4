/*
 * Callback pair for an operation that ends in success or failure, each with a code and message.
 */
package com.obriBex.sdk.listener;

public interface BaseListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
