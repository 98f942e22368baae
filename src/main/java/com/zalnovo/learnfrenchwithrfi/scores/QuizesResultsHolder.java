/*
 * Keeps a process-wide map from quiz id to passed (true) or failed (false). The map is loaded
 * lazily from default SharedPreferences, where it is stored as one JSON string holding "passed"
 * and "failed" integer arrays. initialize must supply the preferences before the first call to
 * isPassed, isFailed or setPassed, because that first call reads them. Each change made through
 * setPassed rewrites the whole string, and an id absent from the map counts as never tried.
 */
package com.zalnovo.learnfrenchwithrfi.scores;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class QuizesResultsHolder {

    private static final String TAG = QuizesResultsHolder.class.getSimpleName();

    private static final QuizesResultsHolder INSTANCE = new QuizesResultsHolder();
    private static final String QUIZES_RESULTS = "quizesResults";

    private SharedPreferences sharedPreferences;
    /**
     * Holds one result per id, so a later put replaces an earlier one and an id is never both
     * passed and failed here.
     */
    private final HashMap<Integer, Boolean> quizResult = new HashMap<Integer, Boolean>();
    /**
     * Set before reading, so a read that fails partway is not retried on later calls.
     */
    private boolean wasDataCached;

    public static QuizesResultsHolder getInstance() {
        return INSTANCE;
    }

    private QuizesResultsHolder() {
    }

    public void initialize(Context context) {
        // Only the first context passed in is used, and later calls change nothing.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public QuizStatus getQuizStatus(int quizId) {
        // Example: an id stored as false gives isPassed false and then isFailed true, so the
        // result is FAILED.
        return isPassed(quizId) ? QuizStatus.PASSED : isFailed(quizId) ? QuizStatus.FAILED : QuizStatus.NEVER_TRIED;
    }

    public boolean isPassed(int quizId) {
        if (!wasDataCached) {
            wasDataCached = true;
            readDataFromPreferences();
        }
        // containsKey guards the unboxing of get, which returns null for an absent id.
        return quizResult.containsKey(quizId) && quizResult.get(quizId);
    }

    public boolean isFailed(int quizId) {
        if (!wasDataCached) {
            wasDataCached = true;
            readDataFromPreferences();
        }
        return quizResult.containsKey(quizId) && !quizResult.get(quizId);
    }

    public void setPassed(int quizId, boolean passed) {
        if (!wasDataCached) {
            wasDataCached = true;
            readDataFromPreferences();
        }
        // Writes only when the result is new or has changed, so repeating the same result causes
        // no preference write.
        if (!quizResult.containsKey(quizId) || quizResult.get(quizId) != passed) {
            quizResult.put(quizId, passed);
            writeDataToPreferences();
        }
    }

    private void readDataFromPreferences() {
        // With nothing stored, this default yields two empty arrays and leaves the map empty.
        String quizes = sharedPreferences.getString(QUIZES_RESULTS, "{ \"passed\":[], \"failed\":[]}");
        JSONObject quizesResult = null;
        try {
            quizesResult = new JSONObject(quizes);
            JSONArray passedQuizes = quizesResult.getJSONArray("passed");
            for (int i = 0; i < passedQuizes.length(); i++) {
                quizResult.put(passedQuizes.getInt(i), true);
            }
            JSONArray failedQuizes = quizesResult.getJSONArray("failed");
            for (int i = 0; i < failedQuizes.length(); i++) {
                // Failed ids are read after passed ones, so an id listed in both arrays ends up
                // failed.
                quizResult.put(failedQuizes.getInt(i), false);
            }
        } catch (JSONException e) {
            // On malformed JSON, entries parsed before the error stay in the map and the rest are
            // skipped.
            Log.w(TAG, "Cannot read passed quizes data: " + e.getMessage(), e);
        }
    }

    private void writeDataToPreferences() {
        JSONArray passedQuizes = new JSONArray();
        JSONArray failedQuizes = new JSONArray();
        Set<Map.Entry<Integer, Boolean>> result = quizResult.entrySet();
        for (Map.Entry<Integer, Boolean> entry : result) {
            if (entry.getValue()) {
                passedQuizes.put(entry.getKey().intValue());
            } else {
                failedQuizes.put(entry.getKey().intValue());
            }
        }
        try {
            JSONObject quizesResult = new JSONObject();
            quizesResult.put("passed", passedQuizes);
            quizesResult.put("failed", failedQuizes);
            String passedQuizesAsString = quizesResult.toString();
            sharedPreferences.edit().putString(QUIZES_RESULTS, passedQuizesAsString).commit();
        } catch (JSONException e) {
            // If building the JSON fails, the stored string is reset to empty lists while the
            // in-memory map keeps its entries.
            sharedPreferences.edit().putString(QUIZES_RESULTS, "{ \"passed\":[], \"failed\":[]}").commit();
        }
    }
}
