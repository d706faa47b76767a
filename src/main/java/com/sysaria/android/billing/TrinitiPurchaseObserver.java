package com.sysaria.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

/**
 * Keeps the latest purchase outcome in the public state field so callers can poll it after
 * requestPurchase, and restores past transactions once billing is reported as supported.
 */
public class TrinitiPurchaseObserver extends PurchaseObserver
{
    private static final String TAG = "Trinti Billing";
    private Activity activity = null;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    /**
     * Preference key set to true after a successful restore; while it reads true, restoreDatabase
     * skips the restore.
     */
    private static final String DB_INITIALIZED = "db_initialized";

	/**
	 * Set to PURCHASING by requestPurchase, then replaced by PURCHASED, CANCELED or REFUNDED from
	 * the callbacks below; null until one of these runs.
	 */
	public Consts.PurchaseState state;
	
	private BillingService billingService;
	
    public TrinitiPurchaseObserver(Activity activity, Handler handler, BillingService billingService) {
        super(activity, handler);
        this.activity = activity;
        this.billingService = billingService;
    }

    @Override
    public void onBillingSupported(boolean supported) {
        // When billing is unsupported, the activity is asked to show dialog id 2, so its
        // onCreateDialog must build a dialog for that id.
        if (supported)
            restoreDatabase();
        else
            activity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
    }

    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload) {
       if (developerPayload == null)
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
        else 
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState + "\n\t" + developerPayload);

        // Any purchase state other than PURCHASED, CANCELED and REFUNDED is stored as CANCELED.
        if (purchaseState == Consts.PurchaseState.PURCHASED) {
        	state = Consts.PurchaseState.PURCHASED;
        }
        else if (purchaseState == Consts.PurchaseState.CANCELED) {
        	state = Consts.PurchaseState.CANCELED;
        }
        else if (purchaseState == Consts.PurchaseState.REFUNDED) {
        	state = Consts.PurchaseState.REFUNDED;
        }
        else
        {
        	state = Consts.PurchaseState.CANCELED;
        }
    }
  
    @Override
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            Log.i(TAG, request.mProductId + "sending purchase request");
        } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            Log.i(TAG, request.mProductId + "dismissed purchase dialog");  
            // A dismissed or failed request ends the purchase as CANCELED, while RESULT_OK leaves
            // PURCHASING in place until onPurchaseStateChange reports the outcome.
            state = Consts.PurchaseState.CANCELED;
            
        } else {
            Log.i(TAG, request.mProductId + "request purchase returned " + responseCode);
            state = Consts.PurchaseState.CANCELED;
        }
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
        // On any non-OK response the flag stays false, so the next supported-billing check asks
        // for a restore again.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            // Update the shared preferences so that we don't perform
            // a RestoreTransactions again.
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(DB_INITIALIZED, true);
            // commit writes synchronously, so the flag is stored before this callback returns.
            edit.commit();
        }
    }

    private void restoreDatabase() {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        // The false default means a restore is requested on every supported-billing check until a
        // successful restore response sets the flag.
        if (!initialized) { 
            billingService.restoreTransactions();
        }
    }

   
    /**
     * Returns the result of billingService.requestPurchase with a null developer payload; state
     * becomes PURCHASING before the call, even if that call returns false.
     */
    public boolean requestPurchase(String productId) {
    	state = Consts.PurchaseState.PURCHASING;
    	return billingService.requestPurchase(productId, null);
    }

}
