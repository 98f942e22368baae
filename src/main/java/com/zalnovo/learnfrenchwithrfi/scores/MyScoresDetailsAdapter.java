/*
 * Backs the expandable quiz-result list on the scores screen: one group per story case with one
 * child per quiz, plus a final extra group whose single child is a share row. The constructor
 * copies names and QuizStatus values from StoryCaseHolder and QuizesResultsHolder into parallel
 * jagged arrays indexed [group][child]. Views read only those arrays, so a later status change
 * appears only in a new adapter. Clicking the share row builds a message from the total of passed
 * quizzes and starts PostToTwitterActivity.
 */
package com.zalnovo.learnfrenchwithrfi.scores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;
import com.zalnovo.learnfrenchwithrfi.model.StoryCase;
import com.zalnovo.learnfrenchwithrfi.twitter.PostToTwitterActivity;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

import java.util.ArrayList;
import java.util.Locale;

public class MyScoresDetailsAdapter extends BaseExpandableListAdapter implements View.OnClickListener
{
	/**
	 * Parallel arrays by group index; the last index belongs to the share group.
	 */
	private final String[] storyCaseNames;
	private final String[][] quizNames;
	private final QuizStatus[][] quizStatus;
	private final LayoutInflater inflater;
	private final Context context;
		
	public MyScoresDetailsAdapter(Context context)
	{
		this.context = context;
		
		QuizesResultsHolder.getInstance().initialize(context);
		StoryCase[] coffrets = StoryCaseHolder.getInstance().getCoffrets();		
		
		// coffrets.length + 1 slots: with 4 story cases, groups 0 to 3 are story cases and group 4
		// is the share group.
		quizStatus = new QuizStatus[coffrets.length + 1][];
		quizNames = new String[coffrets.length + 1] [];
		storyCaseNames = new String[coffrets.length + 1];
		
		for (int i = 0; i < coffrets.length + 1; i++)
		{
			if (i == coffrets.length)
			{
				// add a fake storycase for do not dare and share on twitter
				storyCaseNames[i] = context.getString(R.string.share_txt);
				// One NEVER_TRIED placeholder gives the share group exactly one child. quizNames
				// stays unset for this group and is not read, because its child goes through the
				// share branch.
				quizStatus[i] = new QuizStatus[1]; // no quiz names
				quizStatus[i][0] = QuizStatus.NEVER_TRIED;
			}
			else
			{			
				ArrayList<Quiz> quizesForCoffret = StoryCaseHolder.getInstance().getQuizesForStoryCase(coffrets[i].getId());				
				storyCaseNames[i] = coffrets[i].getName();
				quizStatus[i] = new QuizStatus[quizesForCoffret.size()];
				quizNames[i] = new String[quizesForCoffret.size()];
				
				for (int j = 0; j < quizesForCoffret.size(); j++)
				{
					// Quiz names are upper-cased with the device's default locale.
					quizNames[i][j] = quizesForCoffret.get(j).getName().toUpperCase(Locale.getDefault());
					int quizId = quizesForCoffret.get(j).getQuizId();
					// Status is captured once here and is not refreshed while the adapter lives.
					quizStatus[i][j] = QuizesResultsHolder.getInstance().getQuizStatus(quizId);
				}
			}
		}		
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getGroupCount()
	{
		return quizStatus.length;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return quizStatus[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return quizStatus[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return quizStatus[groupPosition][childPosition];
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
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.my_scores_details_group_item, parent, false);
			GroupHolder groupHolder = new GroupHolder();
			groupHolder.storyCaseName = (TextView) convertView.findViewById(R.id.storyCaseNameTextView);
			convertView.setTag(groupHolder);
		}
		GroupHolder groupHolder = (GroupHolder)convertView.getTag();
		groupHolder.storyCaseName.setText(storyCaseNames[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		// Only the last group, the share group, builds the share row; every other group builds
		// quiz result rows.
		return groupPosition < getGroupCount() - 1 
				? buildViewForQuizResults(groupPosition, childPosition, isLastChild, convertView, parent)
				: buildViewForShareOnTwitter(groupPosition, childPosition, isLastChild, convertView, parent);
				
	}
	
	private View buildViewForShareOnTwitter(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		int layoutId = R.layout.my_scores_details_share_on_twitter_item;
		// A recycled view is reused only if its holder was made for this same layout; otherwise a
		// fresh row is inflated. Every holder carries layoutId for this check.
		if (convertView == null || convertView.getTag() == null || ((BaseItemHolder)convertView.getTag()).layoutId != layoutId)
		{
			convertView = inflater.inflate(layoutId, parent, false);
			BaseItemHolder itemHolder = new BaseItemHolder();
			itemHolder.layoutId = layoutId;
			convertView.setTag(itemHolder);
		}
		
		// The adapter itself is the listener, and onClick always treats the click as the share
		// action.
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	public View buildViewForQuizResults(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// The layout depends on row position. The default is the middle layout. The first child
		// uses the first-item layout, or the only-item layout if it is also last. Other last
		// children use the last-item layout, with a separate variant for the last group. Example:
		// a group with 3 quizzes uses first, middle and last.
		int layoutId = R.layout.my_scores_details_middle_item;
		 
		if (childPosition == 0)
		{
			if (isLastChild)
			{
				layoutId = R.layout.my_scores_details_the_only_item_in_group;
			}
			else 
			{
				layoutId = R.layout.my_scores_details_first_item;
			}
		}
		else if (isLastChild)
		{
			if (groupPosition == getGroupCount() - 1)
			{
				layoutId = R.layout.my_scores_details_last_item_of_last_group;
			}
			else
			{
				layoutId = R.layout.my_scores_details_last_item;
			}
		}
		 
		// The same layout-id check as the share row, so a row inflated for another position's
		// shape is not reused.
		if (convertView == null || convertView.getTag() == null || ((BaseItemHolder)convertView.getTag()).layoutId != layoutId)
		{
			convertView = inflater.inflate(layoutId, parent, false);
			QuizRezultDetailsItemHolder itemHolder = new QuizRezultDetailsItemHolder();
			itemHolder.quizName = (TextView) convertView.findViewById(R.id.quizNameTextView);
			itemHolder.quizResult = (ImageView) convertView.findViewById(R.id.quizResultImageView);
			itemHolder.layoutId = layoutId;
			convertView.setTag(itemHolder);
		}
		
		QuizRezultDetailsItemHolder itemHolder = (QuizRezultDetailsItemHolder) convertView.getTag();
		itemHolder.quizName.setText(quizNames[groupPosition][childPosition]);
		
		switch (quizStatus[groupPosition][childPosition])
		{
		case FAILED:
			itemHolder.quizResult.setImageResource(R.drawable.icon_result_failed);
			break;
		case PASSED:
			itemHolder.quizResult.setImageResource(R.drawable.icon_result_success);
			break;
		case NEVER_TRIED:
		// The unknown icon covers NEVER_TRIED and any other status value.
		default:
			itemHolder.quizResult.setImageResource(R.drawable.icon_result_unknown);
			break;
		}
		
		// quiz result rows are not clickable
		convertView.setOnClickListener(null);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{
		onShareOnTwitterClicked(v);
	}

	
	private void onShareOnTwitterClicked(View v)
	{
		String twitterMessage = buildTwitterMessageWithStoryCaseQuizzesResults();
		context.startActivity(PostToTwitterActivity.getStartIntentWithMessage(context, twitterMessage));
	}
	
	/**
	 * Sums passed quizzes over all story cases and formats the share template with that total.
	 * Example: counts 3, 0 and 5 pass 8 to String.format.
	 */
	private String buildTwitterMessageWithStoryCaseQuizzesResults()
	{
		// collect all storycase results
		String messageTemplate = context.getString(R.string.share_text_template);
		int totalPassedQuizzesCount = 0;
		
		for (StoryCase storyCase : StoryCaseHolder.getInstance().getCoffrets())
		{
			totalPassedQuizzesCount += StoryCaseHolder.getInstance().getNumberOfPassedQuizzesForStoryCase(storyCase.getId());
		}
		
		return String.format(messageTemplate, totalPassedQuizzesCount);
	}
	
	
	private static final class GroupHolder
	{
		private TextView storyCaseName;
	}
	
	private static final class QuizRezultDetailsItemHolder extends BaseItemHolder
	{
		ImageView quizResult;
		TextView quizName;
	}
	
	/**
	 * Shared base so either row kind's tag can be checked by layout id before it is cast.
	 */
	private static class BaseItemHolder
	{
		int layoutId;
	}
}
