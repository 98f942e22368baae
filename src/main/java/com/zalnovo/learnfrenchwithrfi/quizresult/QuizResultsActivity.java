/*
 * Shows the per-question results of one finished quiz. A caller builds the start intent with
 * forQuiz, which puts the quiz id and the answers collector's saved state into extras. onCreate
 * reads both back, rebuilds an AnswersCollector from that state and passes both to
 * QuizResultsExpandableListViewAdapter, which compares each stored answer with the question's
 * right answer.
 */
package com.zalnovo.learnfrenchwithrfi.quizresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.listview.AdjustableExpandableListView;
import com.zalnovo.learnfrenchwithrfi.quiz.AnswersCollector;

public class QuizResultsActivity extends Activity
{
	/**
	 * Extra keys written by forQuiz and read back by onCreate, so both sides must use these same
	 * constants.
	 */
	private static final String QUIZ_ID = "quizId";
	private static final String ANSWERS_COLLECTOR = "answersCollector";
	
	private int quizId;
	private AnswersCollector answersCollector;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LearnFrenchApplication learnFrenchApplication = (LearnFrenchApplication)getApplication();
		// Orientation is fixed: landscape on devices the application reports as tablets, portrait
		// on all others.
		setRequestedOrientation(learnFrenchApplication.isTablet() 
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_quiz_results);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras.containsKey(QUIZ_ID))
		{
			quizId = extras.getInt(QUIZ_ID);
		}
		else 
		{
			// devrait pas arriver
			finish();
		}
		
		if (extras.containsKey(ANSWERS_COLLECTOR))
		{
			Bundle answersCollectorState = extras.getBundle(ANSWERS_COLLECTOR);
			// The collector arrives as the Bundle that saveState filled in forQuiz, so
			// restoreState has to read the same keys that saveState writes.
			answersCollector = new AnswersCollector();
			answersCollector.restoreState(answersCollectorState);
		}
		else
		{
			// devrait pas arriver
			finish();
		}
		
		setupUi();
	}


	private void setupUi()
	{
		AdjustableExpandableListView resultsExpandableListView = (AdjustableExpandableListView)findViewById(R.id.resultsExpandableListView);
		
		QuizResultsExpandableListViewAdapter adapter = 
				new QuizResultsExpandableListViewAdapter(getApplicationContext(), quizId, answersCollector);
		
		resultsExpandableListView.setAdapter(adapter);
		
		resultsExpandableListView.adjust();
	}

	/**
	 * Builds the intent that opens this screen. The collector's state is saved into a new Bundle
	 * here and carried as an extra under ANSWERS_COLLECTOR, next to the quiz id.
	 */
	public static Intent forQuiz(Context context, int quizId, AnswersCollector answersCollector)
	{
		Intent startIntent = new Intent(context, QuizResultsActivity.class);
		startIntent.putExtra(QUIZ_ID, quizId);
		Bundle answersCollectorState = new Bundle();
		answersCollector.saveState(answersCollectorState);
		startIntent.putExtra(ANSWERS_COLLECTOR, answersCollectorState);
		return startIntent;
	}
}
