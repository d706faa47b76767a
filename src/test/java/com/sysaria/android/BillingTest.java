/*
 * Tests the purchase flow the engine drives through notifyEvent, with code 6 starting a purchase
 * for the JSON's productId and code 7 polling it, plus the restore of past purchases at launch.
 * MarketBillingService posts its answers to the main looper, so they reach TrinitiPurchaseObserver
 * only when a test idles it. As the asserts show, a code 7 answer of "0" means still open, "1"
 * paid and "2" ended unpaid.
 */
package com.sysaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.sysaria.android.billing.BillingService;
import com.sysaria.android.billing.Consts;
import com.sysaria.android.billing.TrinitiPurchaseObserver;

import enginestub.ShadowTriniti2DViewerRenderer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final List<String> engine = ShadowTriniti2DViewerRenderer.calls;

    /**
     * The store's switches are static and outlive the test, so they are put back to supported and
     * unpaid for the next one.
     */
    @After
    public void storeAnswersUnpaid() {
        MarketBillingService.setPurchasesPaid(false);
        MarketBillingService.setBillingSupported(true);
    }

    /**
     * Counts restore requests from BillingService's log, which writes one "restoreTransactions"
     * line under its tag for each request.
     */
    private static int restores() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingService"))
            if (item.msg.equals("restoreTransactions"))
                count++;
        return count;
    }

    /**
     * A launch that restored leaves "db_initialized" true in the activity's private preferences.
     */
    private static boolean restored(Triniti2DActivity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false);
    }

    private static String notify(int code) {
        return Triniti2DActivity.notifyEvent.notify(Integer.toString(code), "{\"productId\":\"sword\"}");
    }

    private static String lastEngineCall() {
        return engine.get(engine.size() - 1);
    }

    @Test
    public void launchRestoresPastPurchasesOnce() {
        Triniti2DActivity first = Triniti2DActivityTest.launch().get();
        assertEquals(1, restores());
        assertTrue(restored(first));
        // The preferences survive into the second launch in the same test, which then asks for no
        // new restore.
        Triniti2DActivityTest.launch();
        assertEquals(1, restores());
    }

    @Test
    public void purchaseEndsUnpaid() {
        Triniti2DActivityTest.launch();
        assertEquals("1", notify(6));
        assertEquals("T2DViewerPause()", lastEngineCall());
        assertEquals("0", notify(7));
        assertEquals("T2DViewerResume()", lastEngineCall());
        // Only now does the queued CANCELED answer reach the observer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", notify(7));
    }

    @Test
    public void purchaseIsPaidOnlyWhenTheStoreSaysSo() {
        MarketBillingService.setPurchasesPaid(true);
        Triniti2DActivityTest.launch();
        notify(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", notify(7));
    }

    @Test
    public void cancelledFailedAndRefundedPurchasesReportTwo() {
        TrinitiPurchaseObserver observer = Triniti2DActivityTest.launch().get().mTrinitiPurchaseObserver;
        BillingService.RequestPurchase request = new BillingService.RequestPurchase("sword");

        // The observer is called directly and the looper is never idled, so the store's own queued
        // answers stay out of these checks.
        notify(6);
        observer.onRequestPurchaseResponse(request, Consts.ResponseCode.RESULT_OK);
        assertEquals("0", notify(7));
        observer.onRequestPurchaseResponse(request, Consts.ResponseCode.RESULT_USER_CANCELED);
        assertEquals("2", notify(7));

        notify(6);
        observer.onRequestPurchaseResponse(request, Consts.ResponseCode.RESULT_ERROR);
        assertEquals("2", notify(7));

        notify(6);
        observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, "sword", 1, 0, null);
        assertEquals("1", notify(7));
        observer.onPurchaseStateChange(Consts.PurchaseState.REFUNDED, "sword", 1, 0, "payload");
        assertEquals("2", notify(7));
        observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASING, "sword", 1, 0, null);
        assertEquals("2", notify(7));
    }

    @Test
    public void billingNotSupportedShowsDialogAndDoesNotRestore() {
        // Set before launch, since checkBillingSupported reads the switch when onCreate calls it.
        MarketBillingService.setBillingSupported(false);
        Triniti2DActivity activity = Triniti2DActivityTest.launch().get();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, restores());
        assertFalse(restored(activity));
    }
}
