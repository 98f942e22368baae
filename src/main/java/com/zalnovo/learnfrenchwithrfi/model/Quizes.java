/*
 * Wraps the map of quizzes that QuizesParser fills in. The map is a TreeMap, so iterating over it
 * gives the quizzes in ascending key order.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.TreeMap;

public class Quizes {

    /**
     * QuizesParser puts each quiz in this map under its quiz id. A second quiz with the same id
     * replaces the first.
     */
    private TreeMap<Integer, Quiz> serieIdToQuizMapping = new TreeMap<Integer, Quiz>();

    public TreeMap<Integer, Quiz> getSerieIdToQuizMapping() {
        return serieIdToQuizMapping;
    }

    public void setSerieIdToQuizMapping(
            TreeMap<Integer, Quiz> serieIdToQuizMapping) {
        this.serieIdToQuizMapping = serieIdToQuizMapping;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Quizes [serieIdToQuizMapping=")
                .append(serieIdToQuizMapping).append("]");
        return builder.toString();
    }
}
