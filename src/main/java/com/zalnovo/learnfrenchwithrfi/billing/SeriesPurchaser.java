package com.zalnovo.learnfrenchwithrfi.billing;

/**
 * Interface for allowing series purchase
 */
public interface SeriesPurchaser {
    /**
     * Determines what series should be purchased
     * @param index series index
     */
    void purchase(int index);
}
