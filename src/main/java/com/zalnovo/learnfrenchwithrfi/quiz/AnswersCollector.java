/*
 * Records one answer id per question id and notifies a single optional listener after every set or
 * clear. It also writes the mapping into a Bundle and rebuilds it from one, so answers survive
 * activity recreation. A question with no entry reads back as UNKNOWN_ANSWER.
 */
package com.zalnovo.learnfrenchwithrfi.quiz;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AnswersCollector {
  private static final String ANSWERS = "answers";
  private static final String ANSWERED_QUESTIONS = "answeredQuestions";
  public static final int UNKNOWN_ANSWER = -1;
  /**
   * Holds at most one answer per question; setting an answer again replaces the previous id.
   */
  private final HashMap<Integer, Integer> questionToAnswerMapping = new HashMap<Integer, Integer>();
  private AnswerUpdateListener updateListener;

  public interface AnswerUpdateListener {
    void onAnswerUpdated();
  }

  public void setAnswerForQuestion(int questionId, int answerId) {
    questionToAnswerMapping.put(questionId, answerId);

    if (updateListener != null) {
      updateListener.onAnswerUpdated();
    }
  }

  public void clearAnswerForQuestion(int questionId) {
    questionToAnswerMapping.remove(questionId);

    if (updateListener != null) {
      updateListener.onAnswerUpdated();
    }
  }

  public boolean hasAnswerForQuestion(int questionId) {
    // A stored UNKNOWN_ANSWER counts as unanswered, the same as a missing key.
    return questionToAnswerMapping.containsKey(questionId) && questionToAnswerMapping.get(questionId) != UNKNOWN_ANSWER;
  }

  public int getAnswerForQuestion(int questionId) {
    Integer result = questionToAnswerMapping.get(questionId);
    // A missing question returns UNKNOWN_ANSWER instead of null, so callers can compare answer ids
    // with == directly.
    if (result == null) {
      return UNKNOWN_ANSWER;
    }

    return result;
  }

  public void setAnswerUpdateListener(AnswerUpdateListener updateListener) {
    this.updateListener = updateListener;
  }

  public void saveState(Bundle outState) {
    ArrayList<Integer> answeredQuestions = new ArrayList<Integer>();
    ArrayList<Integer> answers = new ArrayList<Integer>();

    // Both lists are filled in one pass, so index i of answeredQuestions pairs with index i of
    // answers. restoreState relies on that alignment.
    for (Map.Entry<Integer,Integer> entry : questionToAnswerMapping.entrySet()) {
      answeredQuestions.add(entry.getKey());
      answers.add(entry.getValue());
    }

    outState.putIntegerArrayList(ANSWERED_QUESTIONS, answeredQuestions);
    outState.putIntegerArrayList(ANSWERS, answers);
  }

  public void restoreState(Bundle savedInstanceState) {
    // Clearing first means a Bundle without saved answers leaves the collector empty instead of
    // keeping old entries. No listener is notified during a restore.
    questionToAnswerMapping.clear();

    if (!savedInstanceState.containsKey(ANSWERED_QUESTIONS)) {
      return;
    }

    ArrayList<Integer> answeredQuestions = savedInstanceState.getIntegerArrayList(ANSWERED_QUESTIONS);
    ArrayList<Integer> answers = savedInstanceState.getIntegerArrayList(ANSWERS);

    questionToAnswerMapping.clear();
    final int size = answeredQuestions.size();
    for (int i = 0; i < size; i++) {
      questionToAnswerMapping.put(answeredQuestions.get(i), answers.get(i));
    }
  }
}
