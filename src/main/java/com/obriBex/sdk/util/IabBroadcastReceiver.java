/*
 * Forwards the store's purchase-update broadcasts to one listener. The intent's contents are
 * ignored, so the listener has to query purchases itself. With a null listener, the receiver does
 * nothing.
 */
package com.obriBex.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 商店通知已购商品有更新时转告监听者
 */
public final class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * The action this receiver is meant to be registered for.
     */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface BroadcastListener {
        void onBroadcastReceived();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
