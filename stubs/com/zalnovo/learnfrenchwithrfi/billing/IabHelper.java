/*
 * Stand-in for Google Play in-app billing (the IabHelper family), which needs the Play Store of a
 * device. It answers as the store does for a user who has bought nothing: setup succeeds, the
 * inventory owns no SKU and every purchase fails. Only a test's own call to grantSku changes that
 * for one SKU of this app: the inventory then owns it and its purchase succeeds.
 */
package com.zalnovo.learnfrenchwithrfi.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class IabHelper {

    private static final String GRANTED_SKUS = "IabHelperGrantedSkus";
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private Context context;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    /**
     * For tests only: makes the store hold sku as bought by this user.
     */
    public static void grantSku(Context context, String sku) {
        grantedSkus(context).edit().putBoolean(sku, true).commit();
    }

    private static SharedPreferences grantedSkus(Context context) {
        return context.getApplicationContext().getSharedPreferences(GRANTED_SKUS, 0);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory(new ArrayList<String>(grantedSkus(context).getAll().keySet()));
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String developerPayload) {
        if (grantedSkus(context).contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESULT_ERROR, "Purchase failed: no store on this device."), null);
        }
    }

    /**
     * No purchase screen is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        context = null;
    }
}
