/*
 * Pairs a billing response code with a message, and only code 0 counts as success. toString gives,
 * for example, "IabResult: Setup successful. (response: 0)", which IabException uses as its
 * message.
 */
package com.obriBex.sdk.util;

/**
 * 结算操作的结果：商店的响应码与说明
 */
public final class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
