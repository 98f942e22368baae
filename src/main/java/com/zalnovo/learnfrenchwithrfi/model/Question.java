/*
 * One quiz question: its text, its answers keyed by answer id in ascending order, and
 * rightAnswerId, the id of the answer that counts as right.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.TreeMap;

public class Question {

    private int id;
    /**
     * Matched against Answer ids; nothing in this class ties it to an entry of the answers map.
     */
    private int rightAnswerId;
    private String description;
    private final TreeMap<Integer, Answer> answers = new TreeMap<Integer, Answer>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRightAnswerId() {
        return rightAnswerId;
    }

    public void setRightAnswerId(int rightAnswerId) {
        this.rightAnswerId = rightAnswerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TreeMap<Integer, Answer> getAnswers() {
        return answers;
    }
}
