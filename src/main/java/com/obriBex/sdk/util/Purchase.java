/*
 * Parses one store order from its purchase JSON into sku, token, order id and an amount taken from
 * the developer payload. Each Purchase whose parsing finished is appended to a static list,
 * guarded by synchronizing on that list, which describeAll prints.
 */
package com.obriBex.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一笔商店订单。developerPayload 是下单时传入的 UserInfo JSON，金额取自其中的 orderMoney
 */
public final class Purchase {
    private static final List<Purchase> loaded = new ArrayList<>();

    private final String itemType;
    private final String sku;
    private final String token;
    private String orderId;
    private String signature;
    private String originalJson;
    private double amount;

    /**
     * @param json      商店给出的订单数据（INAPP_PURCHASE_DATA）
     * @param signature 商店对订单数据的签名
     */
    public Purchase(String itemType, String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        this.sku = o.optString("productId");
        // Falls back to a "token" field when "purchaseToken" is absent, and to the empty string
        // when neither field exists.
        this.token = o.optString("purchaseToken", o.optString("token"));
        this.orderId = o.optString("orderId");
        this.signature = signature;
        this.originalJson = json;
        String payload = o.optString("developerPayload");
        // A payload of {"orderMoney":6.99} gives 6.99. A payload without that field, or one not
        // starting with "{", gives 0. A payload that starts with "{" but is not valid JSON throws
        // JSONException out of the constructor.
        this.amount = payload.startsWith("{") ? new JSONObject(payload).optDouble("orderMoney", 0) : 0;
        synchronized (loaded) {
            loaded.add(this);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    String getSku() {
        return sku;
    }

    /**
     * 所有从商店读到的订单
     */
    public static String describeAll() {
        synchronized (loaded) {
            return loaded.toString();
        }
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "): " + sku + " order " + orderId + " amount " + amount;
    }
}
