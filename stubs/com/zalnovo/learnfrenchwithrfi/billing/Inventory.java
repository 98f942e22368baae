/*
 * Stand-in for Google Play in-app billing's Inventory (see IabHelper): the SKUs the user owns.
 */
package com.zalnovo.learnfrenchwithrfi.billing;

import java.util.List;

public class Inventory {

    private final List<String> ownedSkus;

    public Inventory(List<String> ownedSkus) {
        this.ownedSkus = ownedSkus;
    }

    public List<String> getAllOwnedSkus() {
        return ownedSkus;
    }
}
