/*
 * One episode of a serie: a plain id and name, plus a description and a track URL held as
 * LanguageStratagyAwareField values, so what they read depends on the language chosen for the box;
 * DataRulesTest reads the URL ending in _es.mp3 after a switch to Spanish.
 */
package com.zalnovo.learnfrenchwithrfi.model;

public class Episode {

    private int id;
    private String name;
    private LanguageStratagyAwareField<String> description;
    private LanguageStratagyAwareField<String> trackUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LanguageStratagyAwareField<String> getDescription() {
        return description;
    }

    public void setDescription(LanguageStratagyAwareField<String> description) {
        this.description = description;
    }

    public LanguageStratagyAwareField<String> getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(LanguageStratagyAwareField<String> trackUrl) {
        this.trackUrl = trackUrl;
    }
}
