/*
 * One quiz of a serie: its ids, name and description, and the groups of questions it shows one
 * page per group.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.TreeMap;

public class Quiz {

    private int quizId;
    private int serieId;
    private String name;
    private String description;
    /**
     * Keyed by group id in ascending order, so pages follow the group ids.
     */
    private final TreeMap<Integer, Group> groups = new TreeMap<Integer, Group>();

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the map itself, so groups are added through this getter, since the class has no
     * adder.
     */
    public TreeMap<Integer, Group> getGroups() {
        return groups;
    }
}
