/*
 * Collects purchases added from within this package. getAllPurchases returns a copy, so callers
 * cannot change the stored list.
 */
package com.obriBex.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店返回的已购未消耗商品
 */
public final class Inventory {
    private final List<Purchase> purchases = new ArrayList<>();

    void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
