/*
 * One group of a quiz, shown as one quiz page: an id, a name, and its questions keyed by question
 * id in ascending order through the TreeMap.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.TreeMap;

public class Group {

    private int id;
    private String name;
    private final TreeMap<Integer, Question> questions = new TreeMap<Integer, Question>();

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

    public TreeMap<Integer, Question> getQuestions() {
        return questions;
    }
}
