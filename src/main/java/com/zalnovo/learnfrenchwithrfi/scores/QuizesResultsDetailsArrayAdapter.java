/*
 * Fills one list row per quiz id with the quiz name, taken from StoryCaseHolder, and a result icon
 * taken from QuizesResultsHolder. Each row view is recycled, and a Holder stored as its tag keeps
 * its child views.
 */
package com.zalnovo.learnfrenchwithrfi.scores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

import java.util.ArrayList;

public class QuizesResultsDetailsArrayAdapter extends ArrayAdapter<Integer> {

    private final LayoutInflater inflater;

    public QuizesResultsDetailsArrayAdapter(Context context, ArrayList<Integer> quizesIds) {
        // The layout resource is -1 because getView inflates its own row layout and never uses the
        // default one.
        super(context, -1, quizesIds);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are looked up only when a row is first inflated. A recycled view already
        // carries its Holder in its tag, so the cast below works in both cases.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quiz_results_detals_listview_item, parent, false);
            Holder holder = new Holder();
            holder.quizResultImageView = (ImageView) convertView.findViewById(R.id.quizResultImageView);
            holder.quizNameTextView = (TextView) convertView.findViewById(R.id.quizNameTextView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        Integer quizId = getItem(position);
        Quiz quiz = StoryCaseHolder.getInstance().getQuizById(quizId);
        holder.quizNameTextView.setText(quiz.getName());
        // Passed is checked first, and an id with no stored result falls through to the unknown
        // icon.
        if (QuizesResultsHolder.getInstance().isPassed(quiz.getQuizId())) {
            holder.quizResultImageView.setImageResource(R.drawable.icon_result_success);
        } else if (QuizesResultsHolder.getInstance().isFailed(quiz.getQuizId())) {
            holder.quizResultImageView.setImageResource(R.drawable.icon_result_failed);
        } else {
            holder.quizResultImageView.setImageResource(R.drawable.icon_result_unknown);
        }

        return convertView;
    }


    /**
     * Keeps a row's two child views so that findViewById runs only once for each inflated row.
     */
    private static final class Holder {
        private ImageView quizResultImageView;
        private TextView quizNameTextView;
    }
}
