/*
 * Backs the results list with one group per question of the quiz and one child per answer choice.
 * The constructor loads the quiz's questions from StoryCaseHolder and flattens each question's
 * answer map into a jagged Answer array, so list positions map straight to array indexes. Group
 * and child views both look up the user's chosen answer id in the shared AnswersCollector and
 * compare it with the question's right answer id to pick icons, text size and colours.
 */
package com.zalnovo.learnfrenchwithrfi.quizresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.model.Answer;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.quiz.AnswersCollector;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

import java.util.ArrayList;

public class QuizResultsExpandableListViewAdapter extends BaseExpandableListAdapter
{
	/**
	 * Questions in group order; index i here matches row i of answers.
	 */
	private final ArrayList<Question> questions;
	/**
	 * answers[q][a] is answer a of question q, in the iteration order of that question's answer
	 * map values.
	 */
	private final Answer[][] answers;
	private final AnswersCollector answersCollector;
	
	private final LayoutInflater inflater;
	private final Context context;

	/**
	 * Colours are read once in the constructor instead of on every child view.
	 */
	private final int correctAnswerTextColor;
	private final int wrongAnswerTextColor;
	private final int neutralAnswerTextColor;
	
	@SuppressWarnings("deprecation")
	public QuizResultsExpandableListViewAdapter(Context context, int quizId, AnswersCollector answersCollector)
	{
		questions = StoryCaseHolder.getInstance().getQuestionsForQuiz(quizId);
		this.answersCollector = answersCollector;
		inflater = LayoutInflater.from(context);
		this.context = context;
		
		// Jagged array with one row per question, each row sized to that question's answer count.
		// Example: questions with 3 and 4 answers give rows of length 3 and 4, so
		// getChildrenCount(1) returns 4.
		this.answers = new Answer[questions.size()][];
		int questionIndex = 0; 
		for (Question question : questions)
		{
			answers[questionIndex] = new Answer[question.getAnswers().size()];
			int answerIndex = 0;
			for (Answer answer : question.getAnswers().values())
			{
				answers[questionIndex][answerIndex++] = answer;
			}
			questionIndex++;
		}
		
		correctAnswerTextColor = context.getResources().getColor(R.color.correct_answer);
		wrongAnswerTextColor = context.getResources().getColor(R.color.wrong_answer);
		neutralAnswerTextColor = context.getResources().getColor(R.color.neutral_answer);
	}

	@Override
	public int getGroupCount()
	{
		return answers.length;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return answers[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return answers[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return answers[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Inflates and caches the lookups only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.quiz_results_group_view, parent, false);
			
			GroupViewHolder holder = new GroupViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.questionTextView);
			holder.imageView = (ImageView) convertView.findViewById(R.id.questionResultImageView);
			holder.firstGroupItemTopView = convertView.findViewById(R.id.firstGroupItemTop);
			holder.groupItemDividerView = convertView.findViewById(R.id.groupItemDivider);
			
			convertView.setTag(holder);
		}
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		// The first group shows a top piece instead of a divider, and every later group shows the
		// divider. Both branches set both views because rows are recycled between positions.
		if (groupPosition == 0)
		{
			holder.firstGroupItemTopView.setVisibility(View.VISIBLE);
			holder.groupItemDividerView.setVisibility(View.GONE);
		}
		else
		{
			holder.firstGroupItemTopView.setVisibility(View.GONE);
			holder.groupItemDividerView.setVisibility(View.VISIBLE);
		}
		
		int rightAnswerId = questions.get(groupPosition).getRightAnswerId();
		int userAnswerId = answersCollector.getAnswerForQuestion(questions.get(groupPosition).getId());
		// The success icon appears only when the user's answer id equals the right answer id; any
		// other value gives the failed icon.
		holder.imageView.setImageResource(
				rightAnswerId == userAnswerId 
				? R.drawable.icon_result_success 
				: R.drawable.icon_result_failed);
		
		holder.textView.setText(questions.get(groupPosition).getDescription());
		// Wrongly answered questions use the small text appearance, correct ones the medium one.
		if (rightAnswerId != userAnswerId)
			holder.textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
		else
			holder.textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.quiz_results_item_view, parent, false);
			
			ItemViewHolder holder = new ItemViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.answerTextView);
			holder.lastItemBottomView = convertView.findViewById(R.id.lastItemBottomView);
			convertView.setTag(holder);
		}
		
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		holder.textView.setText(answers[groupPosition][childPosition].getText());
		
		int rightAnswerId = questions.get(groupPosition).getRightAnswerId();
		int userAnswerId = answersCollector.getAnswerForQuestion(questions.get(groupPosition).getId());
		int currentAnswerId = answers[groupPosition][childPosition].getId();
		
		// Checking the right answer first means it always takes the correct colour, even when the
		// user picked it. The wrong colour therefore marks only a user's choice that differs from
		// it. Example: right id 2 and user id 5 give answer 2 the correct colour, answer 5 the
		// wrong colour and the rest the neutral colour.
		if (currentAnswerId == rightAnswerId)
		{
			holder.textView.setTextColor(correctAnswerTextColor);
		}
		else if (currentAnswerId == userAnswerId)
		{
			holder.textView.setTextColor(wrongAnswerTextColor);
		}
		else
		{
			holder.textView.setTextColor(neutralAnswerTextColor);
		}
		
		// Only the very last child of the last group shows the bottom piece. Because views are
		// recycled, it has to be hidden explicitly on every other row.
		if (groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(getGroupCount() - 1) - 1)
		{
			holder.lastItemBottomView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.lastItemBottomView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	
	/**
	 * Caches child row lookups in the view tag so they are not repeated on recycling.
	 */
	private final static class ItemViewHolder
	{
		private TextView textView;
		private View lastItemBottomView;
	}
	
	/**
	 * Caches group row lookups, including the top piece and divider toggled per position.
	 */
	private final static class GroupViewHolder
	{
		private TextView textView;
		private ImageView imageView;
		private View firstGroupItemTopView;
		private View groupItemDividerView;
	}
}
