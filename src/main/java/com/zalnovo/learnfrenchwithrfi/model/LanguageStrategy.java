/*
 * Keeps a set of supported language codes and one current language. The current language can only
 * be switched to a code that was added first, and LanguageStratagyAwareField instances read it on
 * each lookup.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.HashSet;

public class LanguageStrategy {

    /**
     * This stays null until setLanguge is given a supported code, so lookups made before then find
     * no language.
     */
    private String currentLenguage;
    private HashSet<String> supportedLanguages = new HashSet<String>();

    public void addLanguage(String language) {
        supportedLanguages.add(language);
    }

    public String getLanguage() {
        return currentLenguage;
    }

    /**
     * A language that was not added earlier through addLanguage is ignored silently, and the
     * previous current language stays in place.
     */
    public void setLanguge(String language) {
        if (supportedLanguages.contains(language)) {
            currentLenguage = language;
        }
    }

    public String[] getSupportedLanguages() {
        return supportedLanguages.toArray(new String[0]);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LanguageStrategy [currentLenguage=")
                .append(currentLenguage).append(", supportedLanguages=")
                .append(supportedLanguages).append("]");
        return builder.toString();
    }
}
