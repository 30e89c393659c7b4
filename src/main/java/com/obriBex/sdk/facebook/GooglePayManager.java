/*
 * Wraps the store billing helper in one shared instance that sets up billing, settles purchases
 * left from earlier sessions and starts new ones. setUp must run first. Once the helper reports
 * success, it registers a receiver for purchase-change broadcasts and loads the inventory. The
 * inventory listener sends each owned purchase to verifyOrder, which posts it to the server and
 * then consumes it. When nothing is owned, it submits the order staged in UserInfo, and
 * OrderCallback starts the store purchase if the server accepts it. Fields such as signParams,
 * paramKeys, payUrl and price are overwritten by every call that uses them.
 */
package com.obriBex.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obriBex.sdk.Javabean.UserInfo;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AnalyticsTracker;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.DeviceInfo;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;
import com.obriBex.sdk.dialog.LoadingDialog;
import com.obriBex.sdk.listener.BaseListener;
import com.obriBex.sdk.listener.GooglePayListener;
import com.obriBex.sdk.main.SdkFacade;
import com.obriBex.sdk.util.IabBroadcastReceiver;
import com.obriBex.sdk.util.IabHelper;
import com.obriBex.sdk.util.IabResult;
import com.obriBex.sdk.util.Inventory;
import com.obriBex.sdk.util.Purchase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class GooglePayManager implements IabBroadcastReceiver.BroadcastListener {
    /**
     * Request code passed with every purchase launch from purchase and launchPurchase.
     */
    public static final int RC_PURCHASE = 10001;
    static String statusText = "";
    // Debug tag, for logging
    static final String TAG = ConnectionConstants.TEXT_Z;
    // The helper object
    IabHelper iabHelper;
    /**
     * Registered only after a successful setup; onDestroy unregisters it and sets it back to null.
     */
    IabBroadcastReceiver broadcastReceiver;
    private Activity activity;
    /**
     * Created lazily by getInstance with no synchronization.
     */
    private static GooglePayManager instance = null;
    /**
     * Set true just before the first inventory load and false when setup fails; it is static, and
     * onDestroy does not reset it.
     */
    public static boolean setupDone = false;
    /**
     * Filled from UserInfo by the inventory listener just before submitOrder, only when the
     * inventory is empty.
     */
    private String serverId;
    private String roleId;
    private String payId;
    private String orderMoney;
    private String productId;

    /**
     * Seeded from SdkConfig when the instance is built, then re-read at the start of submitOrder
     * and verifyOrder, so values set after construction are used.
     */
    private String channel = SdkConfig.sdkToken;
    private String signKey = SdkConfig.appSecret;
    private String appId = SdkConfig.appId;
    /**
     * Insertion-ordered, so the signing string follows the order of the put calls; each request
     * builds a new map.
     */
    Map<String, String> signParams;
    List<String> paramKeys;

    /**
     * Endpoint of the latest verifyOrder. Its error callback reads it again, so a later
     * verifyOrder can change the URL that gets reported.
     */
    private String payUrl;
    String pending = "";
    String errorMessage = "";

    public Boolean enabled = true;
    public String price = "";

    public static GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * 3）初始化 IAB API： IabHelper
     */
    public final void setUp(Activity activity) {
        // Kept for submitOrder, purchase and the inventory listener's verifyOrder calls, all of
        // which use the stored activity.
        this.activity = activity;
        AppUtils.log(TAG, StringDecryptor.decrypt(""));
        // 实例化 iabHelper
        iabHelper = new IabHelper(this.activity);
        iabHelper.init();
        AppUtils.log(TAG, StringDecryptor.decrypt(""));
        // 开启安装流程，这里因为是异步而且耗时的流程，
        // 所以通过监听器的方式来执行结束之后的操作
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            /**
             * @param result 安装流程的结果
             Gets called when billing setup is complete.
             */
            @Override
            public final void onSetupFinished(IabResult result) {
                AppUtils.log(TAG, StringDecryptor.decrypt(""));
                // Was the setup successful?
                if (!result.isSuccess()) {
                    // Setup was NOT successful. Do nothing.
                    AppUtils.log(TAG, StringDecryptor.decrypt("") + result);
                    setupDone = false;
                    return;
                }
                // The helper instance could be destroyed
                if (iabHelper == null) {
                    return;
                }
                // Setup was successful.
                AppUtils.log(TAG, StringDecryptor.decrypt(""));
                // 商店在已购商品变化时广播通知；商店是另一个应用，所以接收者须导出
                broadcastReceiver = new IabBroadcastReceiver(GooglePayManager.this);
                IntentFilter filter = new IntentFilter(IabBroadcastReceiver.ACTION);
                // The overload that takes export flags exists from API 33, and newer targets need
                // a flag for broadcasts from other apps; older versions only have the two-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    activity.registerReceiver(broadcastReceiver, filter);
                }
                try {
                    // 安装完成，查询库存
                    AppUtils.log(TAG, StringDecryptor.decrypt(""));
                    // Set before loading, so it stays true even when loadInventory throws.
                    setupDone = true;
                    iabHelper.loadInventory(inventoryListener);
                } catch (IabHelper.IabException e) {
                    AppUtils.log(TAG, StringDecryptor.decrypt(""));
                }
            }
        });
    }


    /**
     * 4)查询购物记录
     * 查询完成之后，处理未完成的订单；没有未完成订单时提交当前订单。
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // 库存查询结束时调用
        @Override
        public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Runs after setup, after each purchase-change broadcast and from queryInventory.
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
            // The helper instance could be destroyed
            if (iabHelper == null) {
                return;
            }
            // 查询失败
            if (result.isFailure()) {
                AppUtils.log(TAG, StringDecryptor.decrypt("") + result);
                if (payListener != null) {
                    payListener.onFailed(StringDecryptor.decrypt("") + result);
                }
                return;
            }
            // Any owned purchase counts as unfinished. New orders are submitted only when the
            // inventory is empty; otherwise each purchase is verified and then consumed.
            List<Purchase> purchaseList = inventory.getAllPurchases();
            if (purchaseList.size() > 0) {
                try {
                    for (Purchase purchase : purchaseList) {
                        AppUtils.log(TAG, StringDecryptor.decrypt("") + purchase);

                        String orderId = purchase.getOrderId();
                        String price = String.valueOf(purchase.getAmount());
                        String purchaseToken = purchase.getToken();
                        String signature = purchase.getSignature();
                        AppUtils.log(TAG, StringDecryptor.decrypt("") + signature);
                        AppUtils.log(TAG, StringDecryptor.decrypt("") + purchaseToken);

                        // getString throws if a key is missing. The catch sits outside the loop,
                        // so one bad purchase skips verification of the rest.
                        String json = purchase.getOriginalJson();
                        JSONObject job = new JSONObject(json);
                        String productId = job.getString(StringDecryptor.decrypt(""));
                        String roleName = job.getString(StringDecryptor.decrypt(""));
                        String orderInfo = job.getString(StringDecryptor.decrypt(""));
                        String serverName = job.getString(StringDecryptor.decrypt(""));
                        String orderId2 = job.getString(StringDecryptor.decrypt(""));
                        new BaseListener() {
                            @Override
                            public final void onFail(int code, String msg) {
                            }

                            @Override
                            public final void onSuccess(int code, String msg) {
                            }
                        };
                        // Arguments bind by position: roleName fills itemName, orderId fills
                        // orderInfo, orderInfo fills orderId2, and orderId2 fills orderId. Keep
                        // this mapping when changing either side.
                        verifyOrder(activity, roleName, productId, orderId, price, purchaseToken, signature, serverName, orderInfo, purchase, orderId2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The staged order is sent only when it has a server id; otherwise nothing
                // happens.
                serverId = UserInfo.getUserinfoInstance().getServerId();
                roleId = UserInfo.getUserinfoInstance().getRoleId();
                payId = UserInfo.getUserinfoInstance().getPayId();
                orderMoney = UserInfo.getUserinfoInstance().getOrderMoney();
                productId = UserInfo.getUserinfoInstance().getProductId();
                String extra = UserInfo.getUserinfoInstance().getExtra();
                AppUtils.log(TAG, StringDecryptor.decrypt(""));
                if (!TextUtils.isEmpty(serverId)) {
                    submitOrder(serverId, roleId, payId, orderMoney, productId, extra);
                }
            }
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        // Passed as the finish listener to launchPurchase. A failure reaches payListener with the
        // result text, and success with a fixed message.
        @Override
        public final void onConsumeFinished(IabResult result) {
            AppUtils.log(TAG, StringDecryptor.decrypt("") + result + StringDecryptor.decrypt("") + null);
            // The helper instance could be destroyed
            if (iabHelper == null) {
                return;
            }
            if (result.isFailure()) {
                // Handle error
                AppUtils.log(TAG, StringDecryptor.decrypt("") + result);
                if (payListener != null) {
                    payListener.onFailed(StringDecryptor.decrypt("") + result);
                }
                return;
            }
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
            if (payListener != null) {
                payListener.onSuccess(StringDecryptor.decrypt(""));
            }
            AppUtils.log(TAG, StringDecryptor.decrypt("") + Purchase.describeAll());
        }
    };
    /**
     * Passed to consumeAsync by verifyOrder and consume. On success it forwards the purchase's
     * text form.
     */
    IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public final void onPurchaseFinished(Purchase purchase, IabResult result) {
            AppUtils.log(TAG, StringDecryptor.decrypt("") + purchase + StringDecryptor.decrypt("") + result);
            // The helper instance could be destroyed
            if (iabHelper == null) {
                return;
            }

            if (result.isSuccess()) {
                // 处理购买回调
                AppUtils.log(TAG, StringDecryptor.decrypt("") + purchase.toString());
                if (payListener != null) {
                    payListener.onSuccess(StringDecryptor.decrypt("") + purchase.toString());
                }
            } else {
                AppUtils.log(TAG, StringDecryptor.decrypt("") + result);
                if (payListener != null) {
                    payListener.onFailed(StringDecryptor.decrypt("") + result);
                }
            }
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
        }
    };

    /**
     * Must follow setUp and precede onDestroy, because iabHelper is dereferenced without a null
     * check. A call made while another helper operation is running is dropped without notice.
     */
    public final void queryInventory() {
        try {
            if (iabHelper.isReady() && !iabHelper.isAsyncInProgress()) {
                // 查询应用支持的商品清单
                iabHelper.loadInventory(inventoryListener);
            }
        } catch (IabHelper.IabException e) {
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
        }
    }


    /**
     * 广播接收
     */
    @Override
    public final void onBroadcastReceived() {
        // Reloads without the readiness and in-progress checks that queryInventory makes; an
        // IabException is only logged.
        AppUtils.log(TAG, StringDecryptor.decrypt(""));
        try {
            iabHelper.loadInventory(inventoryListener);
        } catch (IabHelper.IabException e) {
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
        }
    }

    public final void onDestroy(Activity act) {
        /**
         * DISABLE BROADCAST RECEIVING
         * 不需要再接受共享消息，因为activity处于destroyed状态
         */
        if (broadcastReceiver != null) {
            // The passed activity replaces the stored one and must be the context the receiver was
            // registered on, or unregisterReceiver throws.
            activity = act;
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        Log.d(TAG, StringDecryptor.decrypt(""));
        // Nulling the helper makes every listener return early on late callbacks.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /**
     * 提交订单
     *
     * @param serverId
     * @param roleId
     * @param payId
     * @param orderMoney
     * @param productId
     */
    private void submitOrder(String serverId, String roleId, String payId, String orderMoney, String productId, String extra) {
        // Re-reads credentials so values set after construction are used.
        channel = SdkConfig.sdkToken;
        signKey = SdkConfig.appSecret;
        appId = SdkConfig.appId;

        String networkName = DeviceInfo.getNetworkTypeName(activity);

        String sdkUsername = (String) PrefsHelper.getInstance(activity).getPreference(activity, StringDecryptor.decrypt(""), "");
        // Seconds since the epoch, cast to int; the cast overflows once the count passes 2^31 − 1.
        int currentTime = (int) (System.currentTimeMillis() / 1000L);
        int versionCode = AppUtils.getVersionCode(activity);

        AppUtils.log(TAG, StringDecryptor.decrypt("") + currentTime);

        // Eight values are signed. The body repeats the same eight, plus the sign, extra, version
        // code and network name, which are sent but not signed.
        signParams = new LinkedHashMap<String, String>();
        signParams.put(StringDecryptor.decrypt(""), sdkUsername);
        signParams.put(StringDecryptor.decrypt(""), "" + appId);
        signParams.put(StringDecryptor.decrypt(""), channel);
        signParams.put(StringDecryptor.decrypt(""), serverId);
        signParams.put(StringDecryptor.decrypt(""), roleId);
        signParams.put(StringDecryptor.decrypt(""), payId);
        signParams.put(StringDecryptor.decrypt(""), orderMoney);
        signParams.put(StringDecryptor.decrypt(""), String.valueOf(currentTime));

        // Key order comes from the LinkedHashMap. For entries k1=v1 and k2=v2, the digest input is
        // k1, separator, v1, terminator, k2, separator, v2, terminator, followed by signKey.
        paramKeys = new ArrayList<String>();
        for (String key : signParams.keySet()) {
            paramKeys.add(key);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            String value = signParams.get(key);
            sb.append(key + StringDecryptor.decrypt("") + value + StringDecryptor.decrypt(""));
        }
        String url = SdkConfig.submitOrderUrl;
        AppUtils.log(TAG, StringDecryptor.decrypt("") + sb.toString());
        String sign = IdentityUtil.md5Hex(sb.toString() + signKey);
        AppUtils.log(TAG, StringDecryptor.decrypt("") + sign);
        AppUtils.log(TAG, StringDecryptor.decrypt("") + url);

        final RequestParams params = new RequestParams(url);
        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), sdkUsername);
        params.addBodyParameter(StringDecryptor.decrypt(""), "" + appId);
        params.addBodyParameter(StringDecryptor.decrypt(""), channel);
        params.addBodyParameter(StringDecryptor.decrypt(""), serverId);
        params.addBodyParameter(StringDecryptor.decrypt(""), roleId);
        params.addBodyParameter(StringDecryptor.decrypt(""), payId);
        params.addBodyParameter(StringDecryptor.decrypt(""), orderMoney);
        params.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(currentTime));
        params.addBodyParameter(StringDecryptor.decrypt(""), sign);
        params.addBodyParameter(StringDecryptor.decrypt(""), extra);
        params.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(versionCode));
        params.addBodyParameter(StringDecryptor.decrypt(""), networkName);

        // OrderCallback starts the store purchase for productId when the server answers with code
        // 0.
        x.http().post(params, new OrderCallback(this, productId));

    }

    /**
     * 验证商店订单
     */
    public final void verifyOrder(final Activity activity, String itemName, String productId, String orderInfo, String price, String purchaseToken, String signature, String serverName, String orderId2, final Purchase purchase, String orderId) {
        // Posts an owned purchase for server verification and consumes it whatever code the server
        // returns; the purchase is left unconsumed only on a network error or a parse failure.
        channel = SdkConfig.sdkToken;
        signKey = SdkConfig.appSecret;
        appId = SdkConfig.appId;

        final String networkName = DeviceInfo.getNetworkTypeName(activity);
        int versionCode = AppUtils.getVersionCode(activity);
        // Prefers the verification URL that OrderCallback stored from the order server, and falls
        // back to the configured one when none has been received.
        payUrl = SdkConfig.serverVerifyOrderUrl;

        if (TextUtils.isEmpty(payUrl)) {
            payUrl = SdkConfig.verifyOrderUrl;
        }
        // Normalizes the amount to plain notation, so "1.0E7" becomes "10000000". A non-numeric
        // string throws NumberFormatException, which propagates to the inventory listener's catch.
        BigDecimal bigDecimal = new BigDecimal(price);
        price = bigDecimal.toPlainString();
        AppUtils.log(TAG, StringDecryptor.decrypt("") + price);
        // Signed the same way as in submitOrder: eight values in put order, then signKey, hashed
        // with MD5.
        signParams = new LinkedHashMap<String, String>();
        signParams.put(StringDecryptor.decrypt(""), orderId);
        signParams.put(StringDecryptor.decrypt(""), "" + appId);
        signParams.put(StringDecryptor.decrypt(""), channel);
        signParams.put(StringDecryptor.decrypt(""), serverName);
        signParams.put(StringDecryptor.decrypt(""), orderId2);
        signParams.put(StringDecryptor.decrypt(""), productId);
        signParams.put(StringDecryptor.decrypt(""), orderInfo);
        signParams.put(StringDecryptor.decrypt(""), price);

        paramKeys = new ArrayList<String>();
        for (String key : signParams.keySet()) {
            paramKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            String value = signParams.get(key);
            sb.append(key + StringDecryptor.decrypt("") + value + StringDecryptor.decrypt(""));

        }

        String sign = IdentityUtil.md5Hex(sb.toString() + signKey);
        AppUtils.log(TAG, StringDecryptor.decrypt("") + sb.toString());
        AppUtils.log(TAG, StringDecryptor.decrypt("") + sign);
        AppUtils.log(TAG, StringDecryptor.decrypt("") + payUrl);
        final RequestParams params = new RequestParams(payUrl);

        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), orderId);
        params.addBodyParameter(StringDecryptor.decrypt(""), "" + appId);
        params.addBodyParameter(StringDecryptor.decrypt(""), channel);
        params.addBodyParameter(StringDecryptor.decrypt(""), serverName);
        params.addBodyParameter(StringDecryptor.decrypt(""), orderId2);
        params.addBodyParameter(StringDecryptor.decrypt(""), productId);
        params.addBodyParameter(StringDecryptor.decrypt(""), orderInfo);
        params.addBodyParameter(StringDecryptor.decrypt(""), price);
        params.addBodyParameter(StringDecryptor.decrypt(""), sign);
        // Package name, token, signature, version code and network name are sent but not signed.
        params.addBodyParameter(StringDecryptor.decrypt(""), activity.getPackageName());
        params.addBodyParameter(StringDecryptor.decrypt(""), purchaseToken);
        params.addBodyParameter(StringDecryptor.decrypt(""), signature);
        params.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(versionCode));
        params.addBodyParameter(StringDecryptor.decrypt(""), networkName);

        // The parameter price is reassigned above, so it is copied to a final local before
        // capture; the other values are copied alongside it.
        final String finalProductId = productId;
        final String finalPrice = price;
        final String finalOrderInfo = orderInfo;
        final String finalOrderId = orderId;
        final String finalServerName = serverName;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public final void onSuccess(String result) {
                // 进行发货
                AppUtils.log(TAG, StringDecryptor.decrypt("") + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // The cast unboxes an Integer. Any other JSON type throws, and the outer catch
                    // then skips consumption.
                    int code = (int) json.get(StringDecryptor.decrypt(""));
                    // Code 0 records payment start and completion in analytics before consuming.
                    // Any other code consumes without analytics.
                    if (code == 0) {
                        String msg = json.optString(StringDecryptor.decrypt(""));
                        AppUtils.log(TAG,StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + msg);
                        AppUtils.log(TAG,StringDecryptor.decrypt(""));
                        try {
                            String roleLevel = UserInfo.getUserinfoInstance().getRoleLevel();
                            AnalyticsTracker.getInstance(activity).trackPayStart(finalOrderId,
                            finalServerName, roleLevel, orderId2);
                            AnalyticsTracker.getInstance(activity).trackPayComplete(finalOrderId,
                            finalServerName, finalOrderInfo, roleLevel, itemName,orderId2,finalProductId);
                            // Cancels anything pending in the helper first, as purchase does
                            // before it launches.
                            endAsyncOperation();
                            iabHelper.consumeAsync(purchase, purchaseListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            endAsyncOperation();
                            iabHelper.consumeAsync(purchase, purchaseListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppUtils.log(TAG, StringDecryptor.decrypt("") + code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // In finally, so the dialog closes on every path, including a parse failure.
                    LoadingDialog.dismissLoading();
                }
            }

            @Override
            public final void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the purchase is not consumed, so the next inventory load
                // picks it up again. The full request and the error text go to
                // SdkFacade.reportEvent.
                AppUtils.log(TAG, StringDecryptor.decrypt("") + ex.toString());
                ex.printStackTrace();
                LoadingDialog.dismissLoading();
                ToastUtil.showToast(activity, R.string.sdk_network_fail2);

                SdkFacade sdkManager = SdkFacade.getInstance();
                sdkManager.reportEvent(activity, payUrl, "" + appId, finalServerName, orderId2, finalProductId, finalOrderInfo, finalPrice,
                        sign, activity.getPackageName(), purchaseToken, signature, "" + versionCode, ex.toString());
            }

            @Override
            public final void onCancelled(CancelledException cex) {
            }

            @Override
            public final void onFinished() {
            }
        });

    }

    /**
     * 结束操作
     */
    public final void endAsyncOperation() {
        // The helper instance could be destroyed
        if (iabHelper != null) {
            iabHelper.cancelPending();
        }
    }

    /**
     * Set only by launchPurchase. Every listener checks it for null before reporting.
     */
    GooglePayListener payListener;

    /**
     * 启动购买流程
     */
    private void launchPurchase(Activity activity, String sku, String payload, GooglePayListener listener) {
        // Like purchase, but it stores the listener and launches from the given activity.
        try {
            payListener = listener;
            if (iabHelper != null) {
                iabHelper.cancelPending();
            }
            iabHelper.launchPurchase(activity, sku, RC_PURCHASE, consumeListener, payload);
        } catch (IabHelper.IabException e) {
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
        }
    }

    /**
     * Launches from the activity saved by setUp. OrderCallback calls it with the serialized
     * UserInfo as the payload.
     */
    public final void purchase(String sku, String payload) {
        try {
            if (iabHelper != null) {
                iabHelper.cancelPending();
            }
            iabHelper.launchPurchase(activity, sku, RC_PURCHASE, consumeListener, payload);
        } catch (IabHelper.IabException e) {
            AppUtils.log(TAG, StringDecryptor.decrypt(""));
        }
    }

    public final String getPrice(String item) {
        // Resets the shared field first, so a null helper or a failing query returns that default;
        // the field keeps the last result.
        price = StringDecryptor.decrypt("");
        try {
            if (iabHelper != null) {
                price = iabHelper.queryPrice(item);
            }
        } catch (Exception e) {
            price = StringDecryptor.decrypt("");
            e.printStackTrace();
        }
        return price;
    }


    /**
     * 重复消费
     *
     * @param purchaseData 商店给出的订单数据
     * @param signature    订单数据的签名
     */
    public final void consume(final String purchaseData, String signature) {
        // Rebuilds a Purchase from the raw store data and signature, with a fixed item type, and
        // consumes it. Any failure, including a null helper, is only printed.
        try {
            AppUtils.log(TAG, StringDecryptor.decrypt("") + purchaseData + StringDecryptor.decrypt("") + signature);
            String itemType = StringDecryptor.decrypt("");
            Purchase purchase = new Purchase(itemType, purchaseData, signature);
            iabHelper.consumeAsync(purchase, purchaseListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
