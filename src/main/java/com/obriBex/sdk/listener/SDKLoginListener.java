/*
 * Receives a login outcome: a code with SdkLogincallBack on success, or a code and message.
 */
package com.obriBex.sdk.listener;

import com.obriBex.sdk.Javabean.SdkLogincallBack;

public interface SDKLoginListener {
    void onSuccess(int code, SdkLogincallBack sdkLogincallBack);

    void onFail(int code, String msg);
}
