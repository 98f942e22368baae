/*
 * Shows the scores screen: a table with a name row and a progress row per story case, and below it
 * an expandable list of quiz results from MyScoresDetailsAdapter. onCreate reports a page view to
 * comScore, fixes the orientation, initializes QuizesResultsHolder with the application context,
 * sets the layout and sliding menu, and only then fills the table and the list.
 */
package com.zalnovo.learnfrenchwithrfi.scores;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.Menu;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.listview.AdjustableExpandableListView;
import com.zalnovo.learnfrenchwithrfi.model.StoryCase;
import com.zalnovo.learnfrenchwithrfi.tracking.ComscoreHelper;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

import java.util.HashMap;

public class MyScoresActivity extends Activity
{
	/**
	 * Side menu, which a back press closes before it can leave the screen.
	 */
	private Menu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		track();
		LearnFrenchApplication learnFrenchApplication = (LearnFrenchApplication)getApplication();
		setRequestedOrientation(learnFrenchApplication.isTablet()
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Initialized before setupUi builds the list. The details adapter also calls initialize,
		// passing the activity.
		QuizesResultsHolder.getInstance().initialize(getApplicationContext());
		setContentView(R.layout.activity_my_scores);
		slidingMenu = new Menu(this);
		setupUi();
	}
	
	

	private void setupUi()
	{
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());		
		fillStoryCaseResultTable(inflater);		
		fillStoryCaseResultDetails();		
	}


	@Override
	public void onBackPressed()
	{
		// Back first closes an open menu. Only when the menu is already hidden does the default
		// handling finish the activity.
		if (slidingMenu.isMenuShowing())
		{
			slidingMenu.hideMenu();
		}
		else
			super.onBackPressed();
	}

	
	private void fillStoryCaseResultDetails()
	{
		AdjustableExpandableListView quizesScoreDetailsListView = (AdjustableExpandableListView)findViewById(R.id.quizesScoreDetailsListView);
		MyScoresDetailsAdapter adapter = new MyScoresDetailsAdapter(this); 
		quizesScoreDetailsListView.setAdapter(adapter);
		quizesScoreDetailsListView.adjust();
	}
	

	private void fillStoryCaseResultTable(LayoutInflater inflater)
	{
		// Each story case adds two rows: its name, then a progress bar with passed and total
		// counts.
		TableLayout storyCasesResultTableLayout = (TableLayout) findViewById(R.id.quizesScoreTableLayout);
		
		for (StoryCase storyCase : StoryCaseHolder.getInstance().getCoffrets())
		{
			// Inflated with a null parent; the TableLayout becomes the parent when addView runs
			// below.
			TableRow storyCaseNameTableRow = (TableRow) inflater.inflate(R.layout.quiz_score_storycase_name_tablerow, null);
			TextView storyCaseTextView = (TextView)storyCaseNameTableRow.findViewById(R.id.storyCaseNameTextView);
			storyCaseTextView.setText(storyCase.getName());
			
			TableRow storyCaseResultTableRow = (TableRow) inflater.inflate(R.layout.quiz_score_storycase_result_tablerow, null);
			
			int totalQuizCount = StoryCaseHolder.getInstance().getQuizzesCountForStoryCase(storyCase.getId());
			int passedQuizCount = StoryCaseHolder.getInstance().getNumberOfPassedQuizzesForStoryCase(storyCase.getId());
						
			ProgressBar resultProgressBar = (ProgressBar) storyCaseResultTableRow.findViewById(R.id.storyCaseResultProgressBar);
			// Integer percentage, truncated: 2 passed of 3 gives 200 / 3 = 66.
			resultProgressBar.setProgress(passedQuizCount * 100 / totalQuizCount);
			
			TextView resultTextView = (TextView)storyCaseResultTableRow.findViewById(R.id.storyCaseResultTextView);
			// Shown as, for example, "2 / 3".
			resultTextView.setText(String.valueOf(passedQuizCount)  + " / " + String.valueOf(totalQuizCount));
			
			storyCasesResultTableLayout.addView(storyCaseNameTableRow);
			storyCasesResultTableLayout.addView(storyCaseResultTableRow);
		}
	}
	
	
	/**
	 * Builds the labels for this page, lets ComscoreHelper turn them into the final tag map and
	 * sends that map as a comScore view event.
	 */
	private void track()
	{
		HashMap<String, String> labelDict = new HashMap<String, String>();
		labelDict.put("name", "services.espace_personnel.Mes scores");
		labelDict.put("aef_libelle_contenu_page", "Mes scores");
		labelDict.put("aef_rep1", "services");
		labelDict.put("aef_rep2", "espace_personnel");
		labelDict.put("aef_rep_global", "services");
		labelDict.put("aef_type_page1", "services");
		labelDict.put("aef_type_page2", "espace_personnel");
		
		ComscoreHelper comscoreHelper = new ComscoreHelper((LearnFrenchApplication)getApplication());
		
		HashMap<String, String> tags = comscoreHelper.prepareTags(labelDict);

		comScore.view(tags);
	}
}
