/*
 * Turns the language codes supported by each of two story cases into native display names for
 * selection lists, maps a chosen list index back to its code, and stores the selected locale for
 * each story. For each story the name and code arrays are built on the first request, sorted by
 * display name, and cached in static fields for the life of the process, so CoffretHolder
 * arguments passed after that are ignored. Index i of a story's names array always matches index i
 * of its codes array.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class LanguageUtil {

    private static final String CURRENT_LOCALE = "CURRENT_LOCALE";
    static private String[] langsStory1;
    static private String[] langsFullNameForStory1;
    static private String[] langsFullNameForStory2;
    static private String[] langsStory2;

    private LanguageUtil() {
        // cannot be instantiated
    }

    /**
     * Linear search that returns the first matching index, or -1 when the language is not in the
     * array.
     */
    public static int getLanaguageIndex(String[] languages, String selectedLanguage) {
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(selectedLanguage)) {
                return i;
            }
        }
        return -1;
    }

    public static String[] getLanguagesForStory1(CoffretHolder storyHolder) {
        if (langsStory1 == null) {
            String[] shortLangs1 = storyHolder.getCoffret1().getLanguageStrategy().getSupportedLanguages();
            String fullLang;
            // The TreeMap orders entries by display name; if two codes give the same name, the
            // later code replaces the earlier one.
            SortedMap<String, String> map = new TreeMap<>();
            for (int i = 0; i < shortLangs1.length; i++) {
                // Each name is rendered in its own language, so "fr" becomes "français" rather
                // than "French".
                fullLang = new Locale(shortLangs1[i]).getDisplayName(new Locale(shortLangs1[i]));
                // Names shorter than two characters are dropped, and their codes with them.
                if (fullLang != null && fullLang.length() >= 2) {
                    map.put(fullLang, shortLangs1[i]);
                }
            }
            // keySet and values iterate in the same key order, which keeps the two arrays aligned
            // index by index.
            langsFullNameForStory1 = map.keySet().toArray(new String[0]);
            langsStory1 = map.values().toArray(new String[0]);
        }
        return langsFullNameForStory1;
    }

    public static String[] getLanguagesForStory2(CoffretHolder storyHolder) {
        if (langsStory2 == null) {
            String[] shortLangs2 = storyHolder.getCoffret2().getLanguageStrategy().getSupportedLanguages();
            String fullLang;
            SortedMap<String, String> map = new TreeMap<>();
            for (int i = 0; i < shortLangs2.length; i++) {
                fullLang = new Locale(shortLangs2[i]).getDisplayName(new Locale(shortLangs2[i]));
                if (fullLang != null && fullLang.length() >= 2) {
                    map.put(fullLang, shortLangs2[i]);
                }
            }
            langsFullNameForStory2 = map.keySet().toArray(new String[0]);
            langsStory2 = map.values().toArray(new String[0]);
        }
        return langsFullNameForStory2;
    }

    private static void saveLocale(Context context, String locale, int numStrory) {
        SharedPreferences settings = context.getSharedPreferences(CURRENT_LOCALE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key takes the story number as a suffix, giving "CURRENT_LOCALE1" or
        // "CURRENT_LOCALE2" in one shared file.
        editor.putString(CURRENT_LOCALE + numStrory, locale);
        editor.commit();
    }

    private static String getLocale(Context context, int numStrory) {
        SharedPreferences settings = context.getSharedPreferences(CURRENT_LOCALE, Context.MODE_PRIVATE);
        // Falls back to "en" when no locale has been saved for that story.
        return settings.getString(CURRENT_LOCALE + numStrory, "en");
    }

    public static void saveLocaleForStory1(Context context, String locale) {
        saveLocale(context, locale, 1);
    }

    public static String getLocaleForStory1(Context context) {
        return getLocale(context, 1);
    }

    public static void saveLocaleForStory2(Context context, String locale) {
        saveLocale(context, locale, 2);
    }

    public static String getLocaleForStory2(Context context) {
        return getLocale(context, 2);
    }

    public static String getLocaleForStory1ByIndex(CoffretHolder storyHolder, int index) {
        if (langsStory1 == null) {
            // Builds the cache if needed; the index must lie within the names array that
            // getLanguagesForStory1 returns.
            getLanguagesForStory1(storyHolder);
        }
        return langsStory1[index];
    }

    public static String getLocaleForStory2ByIndex(CoffretHolder storyHolder, int index) {
        if (langsStory2 == null) {
            getLanguagesForStory2(storyHolder);
        }
        // The index must lie within the names array that getLanguagesForStory2 returns.
        return langsStory2[index];
    }

    public static String getDisplayName(String locale) {
        // Gives the language's name in that language itself, the same way the list entries are
        // built.
        return new Locale(locale).getDisplayName(new Locale(locale));
    }
}
