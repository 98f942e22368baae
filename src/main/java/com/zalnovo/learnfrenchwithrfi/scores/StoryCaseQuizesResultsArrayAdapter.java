/*
 * Fills one list row per story case id with the case name and, below it, one nested line per quiz
 * of that case showing the quiz name and a result icon from QuizesResultsHolder. The row view and
 * its Holder are recycled, but the nested quiz lines are rebuilt from scratch on every getView
 * call.
 */
package com.zalnovo.learnfrenchwithrfi.scores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;
import com.zalnovo.learnfrenchwithrfi.model.StoryCase;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

import java.util.ArrayList;

public class StoryCaseQuizesResultsArrayAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;


    public StoryCaseQuizesResultsArrayAdapter(Context context, ArrayList<String> coffretsIds) {
        // The layout resource is -1 because the row layout is inflated in getView.
        super(context, -1, coffretsIds);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quiz_score_result_details_listview_item, parent, false);
            Holder holder = new Holder();
            holder.quizesResultsDetailsContainer = (LinearLayout) convertView.findViewById(R.id.quizesDetailsContainer);
            holder.storyCaseNameTextView = (TextView) convertView.findViewById(R.id.storyCaseNameTextView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        String coffretId = getItem(position);
        StoryCase coffret = StoryCaseHolder.getInstance().getStoryCaseById(coffretId);
        holder.storyCaseNameTextView.setText(coffret.getName());
        // A recycled row still holds the quiz lines of the case it showed before, so without this
        // clear the old and new lines would pile up.
        holder.quizesResultsDetailsContainer.removeAllViews();
        for (Quiz quiz : StoryCaseHolder.getInstance().getQuizesForStoryCase(coffretId)) {
            // The container is given as parent without attaching, so the line gets LinearLayout
            // layout params and addView below attaches it exactly once.
            View newView = inflater.inflate(R.layout.quiz_results_detals_listview_item, holder.quizesResultsDetailsContainer, false);
            ImageView quizResultImageView = (ImageView) newView.findViewById(R.id.quizResultImageView);
            TextView quizNameTextView = (TextView) newView.findViewById(R.id.quizNameTextView);
            quizNameTextView.setText(quiz.getName());
            // Uses the same order as the quiz details rows: passed first, then failed, and
            // otherwise the unknown icon.
            if (QuizesResultsHolder.getInstance().isPassed(quiz.getQuizId())) {
                quizResultImageView.setImageResource(R.drawable.icon_result_success);
            } else if (QuizesResultsHolder.getInstance().isFailed(quiz.getQuizId())) {
                quizResultImageView.setImageResource(R.drawable.icon_result_failed);
            } else {
                quizResultImageView.setImageResource(R.drawable.icon_result_unknown);
            }
            holder.quizesResultsDetailsContainer.addView(newView);
        }


        return convertView;
    }

    private static final class Holder {
        private TextView storyCaseNameTextView;
        private LinearLayout quizesResultsDetailsContainer;
    }
}
