/*
 * Stand-in for Google Play in-app billing's Purchase (see IabHelper): the SKU that was bought.
 */
package com.zalnovo.learnfrenchwithrfi.billing;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
