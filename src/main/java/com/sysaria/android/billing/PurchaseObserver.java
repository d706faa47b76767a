/*
 * Base for billing observers: subclasses implement the four answers, and BillingService hands each
 * of them to post. post queues the callback on the Handler given at construction, so callbacks run
 * on that Handler's looper thread in the order they were posted. The activity argument is not
 * kept.
 */
package com.sysaria.android.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers. BillingService calls each callback on this observer's Handler.
 */
public abstract class PurchaseObserver {
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    void post(Runnable callback) {
        mHandler.post(callback);
    }
}
