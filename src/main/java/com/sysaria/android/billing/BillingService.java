/*
 * Forwards purchase, restore and support-check requests to MarketBillingService, which is built
 * with this object as its listener. The store answers in its own integer codes, and each answer is
 * turned into a Consts enum by position. The result is then posted to the registered observer, so
 * the observer's callbacks run on its Handler's thread rather than the store's. register has to
 * run before the first answer arrives, because each callback dereferences mObserver.
 */
package com.sysaria.android.billing;

import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends billing requests to the store and hands each of its answers to the registered observer.
 */
public class BillingService implements MarketBillingService.Listener {
    private static final String TAG = "BillingService";

    /** A purchase request, as the store's answer names it. */
    public static class RequestPurchase {
        public final String mProductId;

        public RequestPurchase(String productId) {
            mProductId = productId;
        }
    }

    /** A request to restore past transactions. */
    public static class RestoreTransactions {
    }

    private final MarketBillingService mStore = new MarketBillingService(this);
    private PurchaseObserver mObserver;

    public void register(PurchaseObserver observer) {
        mObserver = observer;
    }

    public void checkBillingSupported() {
        mStore.checkBillingSupported();
    }

    /** Answers whether the request reached the store; the outcome arrives at the observer. */
    public boolean requestPurchase(String productId, String developerPayload) {
        Log.i(TAG, "requestPurchase " + productId);
        return mStore.requestPurchase(productId, developerPayload);
    }

    public void restoreTransactions() {
        Log.i(TAG, "restoreTransactions");
        mStore.restoreTransactions();
    }

    @Override
    public void onBillingSupported(final boolean supported) {
        mObserver.post(new Runnable() {
            public void run() {
                mObserver.onBillingSupported(supported);
            }
        });
    }

    @Override
    public void onRequestPurchaseResponse(String productId, int responseCode) {
        // The store's answer carries only the product id, so a fresh RequestPurchase stands for
        // the original request.
        final RequestPurchase request = new RequestPurchase(productId);
        // Maps by ordinal: 0 is RESULT_OK, 1 is RESULT_USER_CANCELED and 2 is RESULT_ERROR; any
        // other number throws here, before anything is posted.
        final Consts.ResponseCode code = Consts.ResponseCode.valueOf(responseCode);
        mObserver.post(new Runnable() {
            public void run() {
                mObserver.onRequestPurchaseResponse(request, code);
            }
        });
    }

    @Override
    public void onPurchaseStateChange(int purchaseState, final String productId,
            final long purchaseTime, final String developerPayload) {
        // Maps by ordinal: 0 is PURCHASED, 1 CANCELED, 2 REFUNDED and 3 PURCHASING.
        final Consts.PurchaseState state = Consts.PurchaseState.valueOf(purchaseState);
        mObserver.post(new Runnable() {
            public void run() {
                // The quantity is always 1, since the store's callback carries none.
                mObserver.onPurchaseStateChange(state, productId, 1, purchaseTime, developerPayload);
            }
        });
    }

    @Override
    public void onRestoreTransactionsResponse(int responseCode) {
        final Consts.ResponseCode code = Consts.ResponseCode.valueOf(responseCode);
        mObserver.post(new Runnable() {
            public void run() {
                mObserver.onRestoreTransactionsResponse(new RestoreTransactions(), code);
            }
        });
    }
}
