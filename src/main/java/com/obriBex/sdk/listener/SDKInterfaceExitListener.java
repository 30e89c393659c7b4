/*
 * Marker interface with no methods, so implementing it adds no behaviour at all.
 */
package com.obriBex.sdk.listener;

public interface SDKInterfaceExitListener {
}
