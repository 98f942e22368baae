/*
 * Process-wide singleton that caches the Twitter token string from the default shared preferences.
 * initialize must run before getTwitterToken or saveTwitterToken, because both use
 * sharedPreferences; only the context from the first call is used.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtil {

    private static final PreferencesUtil sInstance = new PreferencesUtil();

    private static final String TWITTER_TOKEN = "twitterToken";

    private SharedPreferences sharedPreferences;
    private String twitterToken;
    private boolean twitterTokenWasRead;

    private PreferencesUtil() {
        // cannot be instantiated
    }

    public final static PreferencesUtil getInstances() {
        return sInstance;
    }

    public void initialize(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public String getTwitterToken() {
        // Reads the stored value once; after that the cached value is returned, even when it is
        // null.
        if (!twitterTokenWasRead) {
            twitterTokenWasRead = true;
            twitterToken = sharedPreferences.getString(TWITTER_TOKEN, null);
        }
        return twitterToken;
    }

    public void saveTwitterToken(String twitterToken) {
        // Updates the cache and the read flag before the commit, so later gets return this value
        // without reading the preferences again.
        this.twitterToken = twitterToken;
        twitterTokenWasRead = true;
        sharedPreferences.edit()
                .putString(TWITTER_TOKEN, twitterToken)
                .commit();
    }
}
