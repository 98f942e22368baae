/*
 * Holds one value per language code and returns the one that matches the current language of a
 * shared LanguageStrategy. Because the lookup happens on every read, changing the strategy's
 * language switches what getValue returns for every field that shares that strategy.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.HashMap;

public class LanguageStratagyAwareField<Value> {

    private final HashMap<String, Value> values = new HashMap<String, Value>();
    private final LanguageStrategy languageStrategy;

    public LanguageStratagyAwareField(LanguageStrategy languageStrategy) {
        this.languageStrategy = languageStrategy;
    }

    /**
     * A second value for the same language replaces the first.
     */
    public void addValue(String language, Value value) {
        values.put(language, value);
    }

    /**
     * This returns null while the strategy has no current language, or when no value was added for
     * that language.
     */
    public Value getValue() {
        return values.get(languageStrategy.getLanguage());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LanguageStratagyAwareField [values=").append(values)
                .append(", languageStrategy=").append(languageStrategy)
                .append("]");
        return builder.toString();
    }
}
