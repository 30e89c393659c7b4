/*
 * Receives the logout result string, which the tests parse as JSON text.
 */
package com.obriBex.sdk.listener;

public interface SDKInterfaceLogoutListener {
    void logoutSuccess(String result);
}
