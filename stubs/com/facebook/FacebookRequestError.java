// Stand-in for the Facebook SDK (a service and device app this machine lacks).
package com.facebook;

public final class FacebookRequestError {
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(String errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
