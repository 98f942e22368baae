/*
 * Lists the reserved product ids for which Google Play billing returns a fixed test result.
 */
package com.zalnovo.learnfrenchwithrfi.billing;

public interface PurchaseTestingCodes {

    String ITEM_PURCHASED = "android.test.purchased";
    String ITEM_REFUNDED = "android.test.refunded";
    String ITEM_NOT_AVAILABLE = "android.test.item_unavailable";
    String PURCHASE_CANCELLED = "android.test.canceled";
}
