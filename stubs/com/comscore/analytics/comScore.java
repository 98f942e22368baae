/*
 * Stand-in for the comScore analytics SDK (com.comscore.analytics.comScore), which no package
 * registry serves: it sends nothing and writes each page view's tags to the log (tag "comScore").
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.TreeMap;

public class comScore {

    private static final String TAG = "comScore";

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Logs "view <package> {tags}", the tags sorted by name.
     */
    public static void view(HashMap<String, String> labels) {
        String app = appContext == null ? "?" : appContext.getPackageName();
        Log.i(TAG, "view " + app + " " + new TreeMap<String, String>(labels));
    }
}
