// Test hook of the Play Billing stand-in (not part of the real API): the products and owned purchases that only a test puts in.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayStoreStandIn {
    private static final List<SkuDetails> skuDetails = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<Purchase> paidFlows = new ArrayList<>();
    private static int endedFlows;

    private PlayStoreStandIn() {
    }

    public static synchronized void addSkuDetails(SkuDetails details) {
        skuDetails.add(details);
    }

    public static synchronized void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static synchronized void reset() {
        skuDetails.clear();
        purchases.clear();
        paidFlows.clear();
        endedFlows = 0;
    }

    /** How many billing flows have ended, paid or not, since the last reset. */
    public static synchronized int endedFlows() {
        return endedFlows;
    }

    static synchronized void flowEnded() {
        endedFlows++;
    }

    /** The next billing flow for this purchase's product ends paid with it (a test's own call). */
    public static synchronized void payNextFlow(Purchase purchase) {
        paidFlows.add(purchase);
    }

    static synchronized Purchase takePaidFlow(String sku) {
        Iterator<Purchase> it = paidFlows.iterator();
        while (it.hasNext()) {
            Purchase purchase = it.next();
            if (purchase.getSku().equals(sku)) {
                it.remove();
                purchases.add(purchase);
                return purchase;
            }
        }
        return null;
    }

    static synchronized List<SkuDetails> skuDetails() {
        return new ArrayList<>(skuDetails);
    }

    static synchronized SkuDetails findSkuDetails(String sku) {
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(sku)) {
                return details;
            }
        }
        return null;
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases);
    }

    static synchronized boolean consume(String purchaseToken) {
        Iterator<Purchase> it = purchases.iterator();
        while (it.hasNext()) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
