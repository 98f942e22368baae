/*
 * Keeps the ids of purchased items and a set of listeners, telling each listener about every new
 * purchase and replaying earlier purchases to listeners that join later. Both HashMaps store null
 * values and serve as sets, and no method is synchronized.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import java.util.HashMap;

public class PurchasedItemsListenersHolder {

    static final private String TAG = PurchasedItemsListenersHolder.class.getSimpleName();

    final private HashMap<PurchasedItemListener, Object> listeners = new HashMap<>();

    final private HashMap<String, Object> purchasedItems = new HashMap<>();

    public void addPurchasedItemsListeners(PurchasedItemListener listener) {
        // Adding a listener that is already registered does nothing and replays nothing; a new
        // listener first receives every earlier id, in hash order.
        if (!listeners.containsKey(listener)) {
            if (!purchasedItems.isEmpty()) {
                for (String itemId : purchasedItems.keySet()) {
                    listener.onItemPurchased(itemId);
                }
            }
            listeners.put(listener, null);
        }
    }

    public void removePurchasedItemsListeners(PurchasedItemListener listener) {
        listeners.remove(listener);
    }

    public void itemPurchased(String itemId) {
        // An id that is already recorded is not stored twice, but listeners are still notified
        // again.
        purchasedItems.put(itemId, null);

        if (!listeners.isEmpty()) {
            // Callbacks must not add or remove listeners while this loop runs, since that changes
            // the map during iteration.
            for (PurchasedItemListener listener : listeners.keySet()) {
                listener.onItemPurchased(itemId);
            }
        }
    }

    public interface PurchasedItemListener {

        void onItemPurchased(String itemId);
    }
}
