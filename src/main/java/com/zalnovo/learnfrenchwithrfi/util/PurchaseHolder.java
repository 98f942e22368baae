/*
 * Records whether each of two stories was purchased, as boolean flags in a "PURCHASED" preference
 * file; this class only ever sets a flag to true.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchaseHolder {

    private static final String PURCHASED = "PURCHASED";

    private PurchaseHolder() {
        // cannot be instantiated
    }

    private static void storyPurchasedOk(Context context, int numStory) {
        // Mode 0 is the value of Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(PURCHASED, 0);
        SharedPreferences.Editor editor = settings.edit();
        // The key is "PURCHASED1" or "PURCHASED2"; an unset flag reads as false.
        editor.putBoolean(PURCHASED + numStory, true);
        editor.commit();
    }

    private static boolean isStoryPurchased(Context context, int numStory) {
        SharedPreferences settings = context.getSharedPreferences(PURCHASED, 0);
        return settings.getBoolean(PURCHASED + numStory, false);
    }

    public static void story1PurchasedOk(Context context) {
        storyPurchasedOk(context, 1);
    }

    public static boolean isStory1Purchased(Context context) {
        return isStoryPurchased(context, 1);
    }

    public static void story2PurchasedOk(Context context) {
        storyPurchasedOk(context, 2);
    }

    public static boolean isStory2Purchased(Context context) {
        return isStoryPurchased(context, 2);
    }
}
