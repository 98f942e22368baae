/*
 * Shows one question's group name, text and answer list, built from the question id carried in its
 * arguments. newInstance stores the id and onCreate reads it back. onCreateView then looks the
 * question up in the StoryCaseHolder singleton and binds the answer list to the collector owned by
 * the hosting QuizActivity.
 */
package com.zalnovo.learnfrenchwithrfi.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

public class QuestionFragment extends Fragment {
  private static final String QUESTION_ID = "questionId";
  private int questionId;
  private QuestionAnswersAdapter adapter;

  /**
   * The id is kept in the arguments Bundle, not only in a field, so a fragment recreated by the
   * framework shows the same question again.
   */
  static QuestionFragment newInstance(int qustionId) {
    final Bundle args = new Bundle();
    args.putInt(QUESTION_ID, qustionId);
    final QuestionFragment newFragment = new QuestionFragment();
    newFragment.setArguments(args);
    return newFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    questionId = getArguments().getInt(QUESTION_ID);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Question question = StoryCaseHolder.getInstance().getQuestionById(questionId);

    View newView = inflater.inflate(R.layout.question_fragment, container, false);

    // The host must be a QuizActivity. Its single collector is shared by every question page, so
    // answers outlive the page fragments.
    adapter = new QuestionAnswersAdapter(getActivity(), question, ((QuizActivity) getActivity()).getAnswersCollector());

    final ListView answersListView = (ListView) newView.findViewById(R.id.answersListView);
    answersListView.setAdapter(adapter);
    final TextView groupNameTextView = (TextView) newView.findViewById(R.id.quiestionGroupNameTextView);
    groupNameTextView.setText(StoryCaseHolder.getInstance().getGroupNameByQuestionId(question.getId()));
    final TextView questionTextView = (TextView) newView.findViewById(R.id.questionTextView);
    questionTextView.setText(question.getDescription());
    return newView;
  }
}
