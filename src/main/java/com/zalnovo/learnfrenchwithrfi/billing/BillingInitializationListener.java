package com.zalnovo.learnfrenchwithrfi.billing;

/**
 * Interface to signal that billing is initialized
 */
public interface BillingInitializationListener {
    /**
     * Signals that initialization is finished
     * @param success true if operation is successful
     * @param errorMessage result message of the operation
     */
    void onInitializationFinished(boolean success, String errorMessage);
}
