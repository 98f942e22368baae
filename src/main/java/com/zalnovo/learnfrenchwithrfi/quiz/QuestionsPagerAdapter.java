/*
 * Flattens every question of every group of a quiz into one ordered list of ids. It creates a
 * QuestionFragment per position, so a pager position maps to exactly one question id through
 * getQuestionIdByPosition.
 */
package com.zalnovo.learnfrenchwithrfi.quiz;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnovo.learnfrenchwithrfi.model.Group;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;

import java.util.ArrayList;

public class QuestionsPagerAdapter extends FragmentStatePagerAdapter {
  private final ArrayList<Integer> questionsIds = new ArrayList<Integer>();

  public QuestionsPagerAdapter(FragmentManager fragmentManager, Quiz quiz) {
    super(fragmentManager);

    // A missing quiz, or one with no groups, leaves the list empty and the pager with no pages.
    // Groups without questions are skipped.
    if (quiz == null || quiz.getGroups() == null || quiz.getGroups().isEmpty()) {
      return;
    }

    for (Group group : quiz.getGroups().values()) {
      if (group.getQuestions() == null || group.getQuestions().isEmpty()) {
        continue;
      }

      for (Question question : group.getQuestions().values()) {
        questionsIds.add(question.getId());
      }
    }
  }

  @Override
  public int getCount() {
    return questionsIds.size();
  }

  @Override
  public QuestionFragment getItem(int index) {
    return QuestionFragment.newInstance(questionsIds.get(index));
  }

  public int getQuestionIdByPosition(int position) {
    return questionsIds.get(position);
  }
}
