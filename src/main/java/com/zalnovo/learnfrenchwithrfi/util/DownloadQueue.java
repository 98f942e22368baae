/*
 * Static helpers that keep download state in two private preference files: one maps an audio URL
 * to a long id, the other marks serie pages as downloaded. Every method is synchronized on the
 * class, so concurrent callers take turns, and each write is committed synchronously.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadQueue {

    private static final String DOWNLOADED_INDEX = "DOWNLOADED_INDEX";
    private static final String DOWNLOADED_SERIE_PAGE = "DOWNLOADED_SERIE_PAGE";

    private DownloadQueue() {
        // cannot be instantiated
    }

    public static synchronized void saveDownloadedId(Context context, String url, long id) {
        SharedPreferences settings = context.getSharedPreferences(DOWNLOADED_INDEX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(url, id);
        editor.commit();
    }

    public static synchronized long getDownloadedIdByAudioUrl(Context context, String url) {
        SharedPreferences settings = context.getSharedPreferences(DOWNLOADED_INDEX, Context.MODE_PRIVATE);
        // Returns -1 when no id was ever saved for this URL.
        return settings.getLong(url, -1);
    }

    public static synchronized void saveDownloadedSeriePage(Context context, int serieId) {
        SharedPreferences settings = context.getSharedPreferences(DOWNLOADED_SERIE_PAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is the prefix plus the id, so serie 7 is stored under "DOWNLOADED_SERIE_PAGE7";
        // isSeriePageDownloaded returns false for any serie not stored here.
        editor.putBoolean(DOWNLOADED_SERIE_PAGE + serieId, true);
        editor.commit();
    }

    public static synchronized boolean isSeriePageDownloaded(Context context, int serieId) {
        SharedPreferences settings = context.getSharedPreferences(DOWNLOADED_SERIE_PAGE, Context.MODE_PRIVATE);
        return settings.getBoolean(DOWNLOADED_SERIE_PAGE + serieId, false);
    }
}
