// Stand-in for the Facebook SDK (a service and device app this machine lacks): no one can log in here, so there is never a current token.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    private AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /**
     * Always null here; the SDK returns any current token.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
