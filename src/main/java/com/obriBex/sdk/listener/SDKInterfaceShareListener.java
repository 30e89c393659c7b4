/*
 * Reports a share attempt: a result string on success or an error string on failure.
 */
package com.obriBex.sdk.listener;

public interface SDKInterfaceShareListener {
    void shareSuccess(String result);

    void shareFail(String error);
}
