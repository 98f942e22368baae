package com.zalnovo.learnfrenchwithrfi.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zalnovo.learnfrenchwithrfi.R;

/**
 * Wraps IabHelper for one activity. Call initialize(), set the listeners, forward onActivityResult
 * to handleActivityResult(), and call dispose() when done. The initialization listener must be set
 * before setup completes, or it misses the result.
 */
public class BillingHelper {

    private static final String LOG_TAG = BillingHelper.class.getSimpleName();

    /**
     * The purchase flow is launched with this code, and handleActivityResult() uses the same code
     * to recognise the reply.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;

    private IabHelper billingHelper;

    // Interface to signal that initialization is finished
    private BillingInitializationListener initializationListener;
    private InventoryReceivedListener inventoryReceivedListener;

    // Interface that signals purchase finished
    private PurchaseFinishedListener purchaseListener;

    // Listener that receives inventory of owned products
    private final IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.w(LOG_TAG, "In onQueryInventoryFinished(result = " + result + ", inventory = " + inventory + ")");

            Log.w(LOG_TAG, "inventory contains : " + inventory.getAllOwnedSkus().size());

            // This listener may be unset or cleared by dispose(); if so, the result is only
            // logged.
            if(inventoryReceivedListener != null) {
                if (result.isFailure()) {
                    inventoryReceivedListener.onInventoryReceived(false, result.getMessage(), null);
                } else{
                    inventoryReceivedListener.onInventoryReceived(true, null, inventory.getAllOwnedSkus());
                }
            }
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.w(LOG_TAG, "In onQueryInventoryFinished(result = " + result + ", purchase = " + purchase + ")");
            if(purchaseListener != null) {
                // The sku is null when no Purchase object came back, for example after a failure.
                purchaseListener.onPurchaseFinished(result.isSuccess(), result.getMessage(), purchase == null ? null : purchase.getSku());
            }

            // Inventory is queried again after every purchase attempt, successful or not, so the
            // inventory listener sees the current owned skus. billingHelper is null after
            // dispose().
            if(billingHelper != null){
                billingHelper.queryInventoryAsync(gotInventoryListener);
            }
        }
    };

    private Activity activity;

    /**
     * Initializes billing service
     */
    public void initialize(final Activity activity){
        this.activity = activity;
        String publicKey = activity.getString(R.string.app_public_key_for_billing);

        // Create google play service helper
        billingHelper = new IabHelper(this.activity, publicKey);
        // Ask Google play billing service to initialize itself
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.w(LOG_TAG, "In onIabSetupFinished(result = " + result + ")");

                // The initialization listener always hears the outcome before any inventory query
                // starts.
                if (initializationListener != null) {
                    initializationListener.onInitializationFinished(result.isSuccess(), result.getMessage());
                }

                // If billing service is initialized successfully we should ask for owned inventory
                if(result.isSuccess()) {
                    billingHelper.queryInventoryAsync(gotInventoryListener);
                }
            }
        });
    }

    /**
     * Starts request for purchase of product identified by given sku
     * @param sku product sku
     */
    public void startPurchase(String sku){
        // Requires initialize() to have run. Before that, or after dispose(), billingHelper is
        // null.
        Log.w(LOG_TAG, "In startPurchase(sku = " + sku + ")");
        // Start a payment flow, the sku is used as developer payload
        billingHelper.launchPurchaseFlow(activity, sku, "inapp", PURCHASE_REQUEST_CODE, purchaseFinishedListener, sku);
    }

    /**
     * Releases Google play service and drops all listeners
     */
    public void dispose(){
        // Listeners are cleared first so that no callback reaches the caller once dispose() has
        // started.
        initializationListener = null;
        purchaseListener = null;
        inventoryReceivedListener = null;

        // Release Google play service
        if(billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /**
     * Handles activity reply after request for purchase
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        // This returns false before initialize() or after dispose(), so the activity must handle
        // the result itself.
        Log.w(LOG_TAG, "In handleActivityResult(requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data + ")");
        // This function should be called by activity onActivityResult method
        return billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void setInitializationListener(BillingInitializationListener listener){
        initializationListener = listener;
    }

    public void setPurchaseListener(PurchaseFinishedListener listener){
        purchaseListener = listener;
    }

    public void setInventoryReceivedListener(InventoryReceivedListener listener){
        inventoryReceivedListener = listener;
    }
}
