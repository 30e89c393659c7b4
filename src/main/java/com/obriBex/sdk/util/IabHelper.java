/*
 * Wraps the store's in-app billing service, version 3, for one-time items. startSetup binds the
 * service and reports through its listener whether billing is usable. Every other call first
 * passes checkReady, which throws IabException until setup succeeded and while the service is
 * disconnected. loadInventory and consumeAsync run their binder call on a new thread and post the
 * result to the main looper, clearing asyncInProgress there. launchPurchase starts the store's buy
 * screen, whose result goes to the activity. dispose unbinds and leaves the helper not ready.
 */
package com.obriBex.sdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 与商店结算服务通信的帮助类（结算 API 3）。设备上没有结算服务时安装失败，什么也不会被购买
 */
public final class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Codes made up by this helper are negative, so IabResult.isSuccess, which tests for 0, is
     * false for all of them.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_NOT_READY = -1010;
    /**
     * The only item type this class passes to the service.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * True only while bindService reported success, so dispose unbinds just once.
     */
    private boolean bound;
    private boolean setupDone;
    /**
     * Set during a background query, a consume or a purchase. The posted result clears it for the
     * first two; cancelPending or init clears it for any.
     */
    private boolean asyncInProgress;

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(Purchase purchase, IabResult result);
    }

    public static final class IabException extends Exception {
        public IabException(IabResult result) {
            super(result.toString());
        }
    }

    public IabHelper(Context ctx) {
        // Keeping the application context means the binding does not hold on to the activity that
        // built the helper.
        context = ctx.getApplicationContext();
    }

    /**
     * Clears only the flags and leaves the binding alone, so isReady stays false until a new setup
     * succeeds.
     */
    public void init() {
        setupDone = false;
        asyncInProgress = false;
    }

    /**
     * Binding is asynchronous, so the listener is normally called later from onServiceConnected.
     * If bindService fails at once, the listener gets response 3 before this method returns.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        final IabResult unavailable = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(unavailable);
                    return;
                }
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    // Only response 0 marks setup done. For example, response 3 leaves setupDone
                    // false, and the listener sees "Billing v3 not supported." with code 3.
                    setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    listener.onSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Billing v3 not supported."));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // setupDone stays as it was, but isReady turns false because the service is null,
                // until a reconnect reruns the support check.
                service = null;
            }
        };
        // Android requires an explicit package for bindService, and this one limits the binding to
        // the store app's service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            listener.onSetupFinished(unavailable);
        }
    }

    public boolean isReady() {
        return setupDone && service != null;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /**
     * Only resets the flag. A thread already running still posts its result and calls its
     * listener.
     */
    public void cancelPending() {
        asyncInProgress = false;
    }

    private void checkReady() throws IabException {
        if (!isReady()) {
            throw new IabException(new IabResult(IABHELPER_NOT_READY, "Billing is not set up."));
        }
    }

    /**
     * Reads the owned, unconsumed in-app purchases on a new thread. It then calls the listener on
     * the main thread with the result and an inventory, which stays empty whenever the response is
     * not 0.
     */
    public void loadInventory(final QueryInventoryFinishedListener listener) throws IabException {
        checkReady();
        asyncInProgress = true;
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = owned.getInt("RESPONSE_CODE");
                List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Data and signatures are read at the same index, so two data entries give two
                // Purchase objects.
                for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && data != null && i < data.size(); i++) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                }
                result = new IabResult(response, "Inventory refresh.");
            } catch (RemoteException | JSONException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
            }
            final IabResult finalResult = result;
            mainHandler.post(() -> {
                asyncInProgress = false;
                listener.onQueryInventoryFinished(finalResult, inventory);
            });
        }).start();
    }

    /**
     * Asks for a buy intent and starts it, so the outcome reaches the activity's onActivityResult
     * under requestCode. A non-zero response or a send failure goes straight to the listener's
     * onConsumeFinished instead. The payload is passed to the store unchanged, and Purchase later
     * reads orderMoney from it.
     */
    public void launchPurchase(Activity activity, String sku, int requestCode, OnConsumeFinishedListener listener, String payload) throws IabException {
        checkReady();
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onConsumeFinished(new IabResult(response, "Unable to buy item " + sku));
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            asyncInProgress = true;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            listener.onConsumeFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e));
        }
    }

    /**
     * Consumes the purchase by its token on a new thread, so the item can be bought again. The
     * result comes back on the main thread with the same Purchase.
     */
    public void consumeAsync(final Purchase purchase, final OnPurchaseFinishedListener listener) throws IabException {
        checkReady();
        asyncInProgress = true;
        new Thread(() -> {
            IabResult result;
            try {
                int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                result = new IabResult(response, "Consume of sku " + purchase.getSku());
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku());
            }
            final IabResult finalResult = result;
            mainHandler.post(() -> {
                asyncInProgress = false;
                listener.onPurchaseFinished(purchase, finalResult);
            });
        }).start();
    }

    /**
     * 商店给出的该商品的币种代码
     */
    public String queryPrice(String sku) throws IabException, RemoteException, JSONException {
        // This binder call runs on the calling thread. A single-sku query returns the
        // price_currency_code of the first DETAILS_LIST entry.
        checkReady();
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList(sku)));
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
        List<String> list = details.getStringArrayList("DETAILS_LIST");
        // An unknown sku gives a null or empty list, which is thrown with the service's response
        // code.
        if (list == null || list.isEmpty()) {
            throw new IabException(new IabResult(details.getInt("RESPONSE_CODE"), "No details for " + sku));
        }
        return new JSONObject(list.get(0)).getString("price_currency_code");
    }

    /**
     * bound is cleared, so a second call does not unbind again. Afterwards startSetup must run
     * before checkReady passes.
     */
    public void dispose() {
        setupDone = false;
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        service = null;
    }
}
