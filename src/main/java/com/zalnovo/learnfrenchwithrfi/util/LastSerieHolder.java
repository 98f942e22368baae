/*
 * Remembers, for each of two stories, the last selected serie index and the last episode position
 * within a serie, using private SharedPreferences. Keys and episode files carry the story number
 * as a suffix, so the two stories never overwrite each other. Both getters return -1 when nothing
 * has been saved.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LastSerieHolder {

    private static final String LAST_EPISODE_POSITION = "LAST_EPISODE_POSITION";
    private static final String LAST_SERIE_INDEX = "LAST_SERIE_INDEX";

    private LastSerieHolder() {
        // cannot be instantiated
    }

    // Serie selected
    // ***************

    private static void saveLastSerieIndex(Context context, int index, int numStory) {
        SharedPreferences settings = context.getSharedPreferences(LAST_SERIE_INDEX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key becomes, for example, "LAST_SERIE_INDEX1" for story 1.
        editor.putInt(LAST_SERIE_INDEX + numStory, index);
        editor.commit();
    }

    private static int getLastSerieIndex(Context context, int numStory) {
        SharedPreferences settings = context.getSharedPreferences(LAST_SERIE_INDEX, Context.MODE_PRIVATE);
        return settings.getInt(LAST_SERIE_INDEX + numStory, -1);
    }

    public static void saveLastSerieIndexForStory1(Context context, int index) {
        saveLastSerieIndex(context, index, 1);
    }

    public static int getLastSerieIndexForStory1(Context context) {
        return getLastSerieIndex(context, 1);
    }

    public static void saveLastSerieIndexForStory2(Context context, int index) {
        saveLastSerieIndex(context, index, 2);
    }

    public static int getLastSerieIndexForStory2(Context context) {
        return getLastSerieIndex(context, 2);
    }

    // EPIOSODE position in serie context
    // **********************************

    private static void saveLastEpisodePosition(Context context, int serieId, int index, int numStory) {
        SharedPreferences settings = context.getSharedPreferences(LAST_EPISODE_POSITION + numStory, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear() empties the whole per-story file before the write, so only the latest serie
        // keeps a position: saving serie 3 at 5 and then serie 4 at 2 makes serie 3 read -1.
        editor.clear();
        // For story 2 and serie 4 the key is "LAST_EPISODE_POSITION2_4", stored in the file
        // "LAST_EPISODE_POSITION2".
        editor.putInt(LAST_EPISODE_POSITION + numStory + "_" + serieId, index);
        editor.commit();
    }

    public static void saveLastEpisodePositionForStory1(Context context, int serieId, int index) {
        saveLastEpisodePosition(context, serieId, index, 1);
    }

    public static void saveLastEpisodePositionForStory2(Context context, int serieId, int index) {
        saveLastEpisodePosition(context, serieId, index, 2);
    }

    private static int getLastEpisodePosition(Context context, int serieId, int numStory) {
        SharedPreferences settings = context.getSharedPreferences(LAST_EPISODE_POSITION + numStory, Context.MODE_PRIVATE);
        // Returns -1 for any serie other than the one saved last.
        return settings.getInt(LAST_EPISODE_POSITION + numStory + "_" + serieId, -1);
    }

    public static int getLastEpisodePositionForStory1(Context context, int serieId) {
        return getLastEpisodePosition(context, serieId, 1);
    }

    public static int getLastEpisodePositionForStory2(Context context, int serieId) {
        return getLastEpisodePosition(context, serieId, 2);
    }
}
