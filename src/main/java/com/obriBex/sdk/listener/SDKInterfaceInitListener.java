/*
 * Receives the end of initialization: a result string on success, or an error string.
 */
package com.obriBex.sdk.listener;

public interface SDKInterfaceInitListener {
    void initSuccess(String result);

    void initFail(String error);
}
