package com.zalnovo.learnfrenchwithrfi.billing;

/**
 * Listener for purchase finished event
 */
public interface PurchaseFinishedListener {
    /**
     * Signals that purchase request is finished
     * @param success true if purchase operation was successful
     * @param errorMessage result message of the operation
     * @param productSku sku of purchased product
     */
    void onPurchaseFinished(boolean success, String errorMessage, String productSku);
}
