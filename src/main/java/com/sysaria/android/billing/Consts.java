package com.sysaria.android.billing;

/**
 * Billing states and answer codes, numbered as the store numbers them.
 */
public class Consts {

    /** The outcome of a purchase; PURCHASING is this app's own, while a request is open. */
    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED, PURCHASING;

        /**
         * The index is the declaration order (0 PURCHASED, 1 CANCELED, 2 REFUNDED), so reordering
         * changes meaning.
         */
        public static PurchaseState valueOf(int index) {
            return values()[index];
        }
    }

    /** The store's answer to a request. */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR;

        /**
         * An index outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        public static ResponseCode valueOf(int index) {
            return values()[index];
        }
    }
}
