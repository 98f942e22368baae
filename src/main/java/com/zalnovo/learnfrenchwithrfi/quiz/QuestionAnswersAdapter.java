/*
 * Shows one question's answers as tappable rows with a check image. The checked row is the one
 * whose id matches the answer held in the shared AnswersCollector. Each row view carries a Holder
 * tag with its bound answer id and check state. getView rebinds a row only when it holds a
 * different answer. onClick toggles the tapped row, writes the choice to the collector and
 * refreshes the list so the other rows drop their checks.
 */
package com.zalnovo.learnfrenchwithrfi.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.model.Answer;
import com.zalnovo.learnfrenchwithrfi.model.Question;

import java.util.ArrayList;

public class QuestionAnswersAdapter extends BaseAdapter implements View.OnClickListener {
  private final Question question;
  private final ArrayList<Answer> answers;
  private final LayoutInflater inflater;
  private final AnswersCollector collector;

  public QuestionAnswersAdapter(Context context, Question question, AnswersCollector collector) {
    this.question = question;
    // The answers are copied into a list so that positions can index them. Row order follows the
    // iteration order of the question's answer map.
    this.answers = new ArrayList<Answer>(question.getAnswers().values());
    this.inflater = LayoutInflater.from(context);
    this.collector = collector;
  }

  @Override
  public int getCount() {
    return answers.size();
  }

  @Override
  public Object getItem(int position) {
    return answers.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.question_fragment_listview_item, parent, false);
      Holder holder = new Holder();
      holder.checkBoxImageView = (ImageView) convertView.findViewById(R.id.checkBoxImageView);
      holder.textView = (TextView) convertView.findViewById(R.id.answerTextView);
      // One listener, the adapter itself, serves every row. onClick finds the tapped answer
      // through the view's Holder tag.
      convertView.setOnClickListener(this);
      convertView.setTag(holder);
    }

    Answer answer = answers.get(position);
    Holder holder = (Holder) convertView.getTag();
    // A fresh Holder starts at -1, which differs from any real answer id, so it gets a full bind.
    // A view recycled from another answer is also rebound. Otherwise the row already shows this
    // answer and only a stale check is cleared. For example, with row A checked, tapping B stores
    // B, and the refresh then unchecks A.
    if (answer.getId() == Holder.UNKNOW_ANSWER_INDEX || holder.answerId != answer.getId()) {
      holder.answerId = answer.getId();
      holder.textView.setText(answer.getText());

      if (collector.getAnswerForQuestion(question.getId()) == holder.answerId) {
        holder.isChecked = true;
        holder.checkBoxImageView.setImageResource(R.drawable.button_quiz_checked);
      } else {
        holder.isChecked = false;
        holder.checkBoxImageView.setImageResource(R.drawable.button_quiz_unchecked);
      }
    } else if (holder.isChecked && collector.getAnswerForQuestion(question.getId()) != holder.answerId) {
      holder.isChecked = false;
      holder.checkBoxImageView.setImageResource(R.drawable.button_quiz_unchecked);
    }

    return convertView;
  }

  @Override
  public void onClick(View v) {
    final Holder holder = (Holder) v.getTag();

    // Tapping the checked row clears the question's answer. No list refresh is needed, since only
    // this row showed a check.
    if (holder.isChecked) {
      holder.isChecked = false;
      holder.checkBoxImageView.setImageResource(R.drawable.button_quiz_unchecked);
      collector.clearAnswerForQuestion(question.getId());
    } else {
      holder.isChecked = true;
      holder.checkBoxImageView.setImageResource(R.drawable.button_quiz_checked);
      collector.setAnswerForQuestion(question.getId(), holder.answerId);
      // The refresh lets the previously checked row find that the collector now holds another id,
      // so it unchecks itself.
      notifyDataSetChanged();
    }
  }

  private static final class Holder {
    private boolean isChecked;
    private int answerId = UNKNOW_ANSWER_INDEX;
    private ImageView checkBoxImageView;
    private TextView textView;
    private static final int UNKNOW_ANSWER_INDEX = -1;
  }
}
