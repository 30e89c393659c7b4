// Stand-in for the Facebook SDK (a service and device app this machine lacks).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
