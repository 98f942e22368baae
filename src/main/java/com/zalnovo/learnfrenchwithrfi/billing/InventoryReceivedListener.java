package com.zalnovo.learnfrenchwithrfi.billing;

import java.util.List;

/**
 * Interface to signal that inventory is received
 */
public interface InventoryReceivedListener {
    /**
     * Signals that requested inventory is ready
     * @param success true if operation is successful
     * @param errorMessage filled if operation wasn't successful
     * @param purchasedSkus owned skus, filled if operation was successful
     */
    void onInventoryReceived(boolean success, String errorMessage, List<String> purchasedSkus);
}
