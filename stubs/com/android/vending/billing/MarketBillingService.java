package com.android.vending.billing;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the market's in-app billing service, which can't be had here. It says billing is
 * supported and answers every purchase request as unpaid (user canceled, no purchase state). Only a
 * test's own call to setPurchaseState marks an item bought (0), canceled (1) or refunded (2); a
 * restore answers RESULT_OK with the states of the items so marked. Each request is logged.
 */
public class MarketBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    private static final String TAG = "MarketBilling";

    public interface Listener {
        void onPurchaseStateChanged(int purchaseState, String itemId, long purchaseTime, String developerPayload);
    }

    private static boolean sBillingSupported = true;
    private static final Map<String, Integer> sPurchaseStates = new LinkedHashMap<String, Integer>();
    private static Listener sBoundListener;
    private final Listener mListener;

    public MarketBillingService(Context context, Listener listener) {
        mListener = listener;
        sBoundListener = listener;
    }

    public void unbind() {
        if (sBoundListener == mListener) {
            sBoundListener = null;
        }
    }

    public static boolean isBillingSupported() {
        return sBillingSupported;
    }

    public int requestPurchase(String itemId, String developerPayload) {
        Log.d(TAG, "requestPurchase " + itemId + " " + developerPayload);
        return RESULT_USER_CANCELED;
    }

    public int restoreTransactions() {
        Log.d(TAG, "restoreTransactions");
        for (Map.Entry<String, Integer> item : sPurchaseStates.entrySet()) {
            // Reports purchase time 0 and no payload, unlike the market, which sends each order's
            // own purchase time and developer payload.
            mListener.onPurchaseStateChanged(item.getValue(), item.getKey(), 0L, null);
        }
        return RESULT_OK;
    }

    /** For tests only. */
    public static void setBillingSupported(boolean supported) {
        sBillingSupported = supported;
    }

    /** For tests only: marks the item and tells the bound app, as the market would. */
    public static void setPurchaseState(String itemId, int purchaseState) {
        sPurchaseStates.put(itemId, purchaseState);
        if (sBoundListener != null) {
            sBoundListener.onPurchaseStateChanged(purchaseState, itemId, System.currentTimeMillis(), null);
        }
    }
}
