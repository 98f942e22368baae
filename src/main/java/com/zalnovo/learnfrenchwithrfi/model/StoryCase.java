/*
 * Models one story box: its name, its id, its acts keyed by act id, and a description that depends
 * on the language. The box owns a single LanguageStrategy. The default description field is
 * created against it, and CoffretParser also builds description and track fields against it, so
 * choosing a language on getLanguageStrategy() affects all of them together.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.TreeMap;

public class StoryCase {

    private String name;
    private String id;
    private final LanguageStrategy languageStrategy = new LanguageStrategy();
    private final TreeMap<Integer, Act> acts = new TreeMap<Integer, Act>();
    /**
     * The field initialiser uses languageStrategy, which is declared above it and is therefore
     * already set when this line runs.
     */
    private LanguageStratagyAwareField<String> description = new LanguageStratagyAwareField<String>(
            languageStrategy);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LanguageStratagyAwareField<String> getDescription() {
        return description;
    }

    /**
     * A replacement field keeps following whatever strategy it was built with, and this box's
     * strategy only applies if that is the same one.
     */
    public void setDescription(LanguageStratagyAwareField<String> description) {
        this.description = description;
    }

    public LanguageStrategy getLanguageStrategy() {
        return languageStrategy;
    }

    public TreeMap<Integer, Act> getActs() {
        return acts;
    }

    /**
     * The TreeMap keeps acts sorted by id. Adding a second act with the same id replaces the
     * earlier one.
     */
    public void addAct(Integer id, Act act) {
        acts.put(id, act);
    }

    public Act getActById(Integer id) {
        return acts.get(id);
    }

    public int getActsCount() {
        return acts.size();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The label printed here is "Coffret", which is the name used in the XML, and not the
        // class name.
        builder.append("Coffret [name=").append(name).append(", id=")
                .append(id).append(", languageStrategy=")
                .append(languageStrategy).append(", acts=").append(acts)
                .append(", description=").append(description).append("]");
        return builder.toString();
    }
}
