// Stand-in for the Adjust SDK's event: it holds what it is given, for Adjust.trackEvent to log.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds an event's token, revenue, order id and callback parameters only so that toString can
 * print them, with none of the checks the Adjust SDK makes.
 */
public final class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private String revenue = "";
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue + " " + currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "token=" + eventToken + " revenue=" + revenue + " orderId=" + orderId + " params=" + callbackParameters;
    }
}
