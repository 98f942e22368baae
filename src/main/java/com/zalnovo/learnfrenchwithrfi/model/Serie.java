/*
 * One serie of an act: an id, a name, a language-aware description and a list of episodes, handed
 * out as the list itself for callers to fill or read.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.ArrayList;

public class Serie {

    private int id;
    private String name;
    private LanguageStratagyAwareField<String> description;
    /**
     * Starts empty; CoffretParser appends the episodes once the whole document is read.
     */
    private final ArrayList<Episode> episodes = new ArrayList<Episode>();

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

    public void setDescription(LanguageStratagyAwareField<String> description) {
        this.description = description;
    }

    /**
     * List order is append order; DataRulesTest expects one serie's episodes as ids [5, 6].
     */
    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }
}
