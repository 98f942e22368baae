/*
 * Holds one act of a story box: its id, its name and its series in a map that getSeries returns
 * itself, not a copy.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.TreeMap;

public class Act {

    private int id;
    private String name;
    /**
     * Keyed by serie id in ascending order, like StoryCase's acts.
     */
    private final TreeMap<Integer, Serie> series = new TreeMap<Integer, Serie>();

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

    public TreeMap<Integer, Serie> getSeries() {
        return series;
    }

    /**
     * An id already present is replaced by the new serie, as TreeMap.put does.
     */
    public void addSerie(Integer id, Serie serie) {
        series.put(id, serie);
    }
}
