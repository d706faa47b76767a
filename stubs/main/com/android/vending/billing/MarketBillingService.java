/*
 * STAND-IN for the store's in-app billing service, which can't be had here. It answers
 * asynchronously on the main looper: billing is supported, a restore succeeds with nothing to
 * restore, and every purchase is sent but ends unpaid (CANCELED). Only a test's own call to
 * setPurchasesPaid or setBillingSupported changes those answers.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

public class MarketBillingService {
    public static final int RESULT_OK = 0;
    public static final int PURCHASED = 0;
    public static final int CANCELED = 1;

    private static boolean sBillingSupported = true;
    private static boolean sPurchasesPaid = false;

    /** The store's answers, in its own numbers. */
    public interface Listener {
        void onBillingSupported(boolean supported);

        void onRequestPurchaseResponse(String productId, int responseCode);

        void onPurchaseStateChange(int purchaseState, String productId, long purchaseTime,
                String developerPayload);

        void onRestoreTransactionsResponse(int responseCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Listener mListener;

    public MarketBillingService(Listener listener) {
        mListener = listener;
    }

    /** For tests only. */
    public static void setBillingSupported(boolean supported) {
        sBillingSupported = supported;
    }

    /** For tests only: nothing else makes the store answer paid. */
    public static void setPurchasesPaid(boolean paid) {
        sPurchasesPaid = paid;
    }

    public void checkBillingSupported() {
        final boolean supported = sBillingSupported;
        mHandler.post(new Runnable() {
            public void run() {
                mListener.onBillingSupported(supported);
            }
        });
    }

    public boolean requestPurchase(final String productId, final String developerPayload) {
        final int state = sPurchasesPaid ? PURCHASED : CANCELED;
        mHandler.post(new Runnable() {
            public void run() {
                mListener.onRequestPurchaseResponse(productId, RESULT_OK);
                mListener.onPurchaseStateChange(state, productId, System.currentTimeMillis(),
                        developerPayload);
            }
        });
        return true;
    }

    public void restoreTransactions() {
        mHandler.post(new Runnable() {
            public void run() {
                mListener.onRestoreTransactionsResponse(RESULT_OK);
            }
        });
    }
}
