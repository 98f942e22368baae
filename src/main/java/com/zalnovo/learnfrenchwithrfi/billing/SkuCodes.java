package com.zalnovo.learnfrenchwithrfi.billing;

/**
 * All available product codes
 */
public interface SkuCodes {

    /**
     * This must match the product id registered for this app in Google Play.
     */
    String PREMIUM = "premium";
}
