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

    public Purchase(String itemType, String sku, String token) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
    }

    static Purchase fromJson(String itemType, String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        Purchase purchase = new Purchase(itemType, o.optString("productId"), o.optString("purchaseToken", o.optString("token")));
        purchase.orderId = o.optString("orderId");
        purchase.signature = signature;
        purchase.originalJson = json;
        String payload = o.optString("developerPayload");
        purchase.amount = payload.startsWith("{") ? new JSONObject(payload).optDouble("orderMoney", 0) : 0;
        synchronized (loaded) {
            loaded.add(purchase);
        }
        return purchase;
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
