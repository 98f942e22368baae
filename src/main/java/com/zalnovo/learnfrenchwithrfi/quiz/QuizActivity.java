/*
 * Runs one quiz as a pager of question pages with previous and next buttons, reporting an
 * analytics page view for each page shown. The quiz id comes from the intent built by forQuiz. The
 * activity listens to its AnswersCollector, so next is enabled only once the current question has
 * an answer. On the last page, next computes pass or fail, stores it, opens the results screen and
 * closes. The current page and the answers are kept in the instance state Bundle.
 */
package com.zalnovo.learnfrenchwithrfi.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;
import com.zalnovo.learnfrenchwithrfi.quizresult.QuizResultsActivity;
import com.zalnovo.learnfrenchwithrfi.scores.QuizesResultsHolder;
import com.zalnovo.learnfrenchwithrfi.tracking.ComscoreHelper;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizActivity extends FragmentActivity implements AnswersCollector.AnswerUpdateListener {
  private static final String QUIZ_ID = "quizId";
  private static final String CURRENT_QUESTION_INDEX = "currentQuestionIndex";
  private int quizId;
  private ViewPager pager;
  private QuestionsPagerAdapter pagerAdapter;
  /**
   * One collector serves the whole quiz. Question fragments fetch it through getAnswersCollector.
   */
  private final AnswersCollector answersCollector = new AnswersCollector();
  private Button previousButton;
  private Button nextButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    LearnFrenchApplication app = (LearnFrenchApplication) getApplication();
    // Tablets are locked to landscape and phones to portrait, matching the two header treatments
    // chosen in setupUi.
    setRequestedOrientation(app.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey(QUIZ_ID)) {
      this.quizId = extras.getInt(QUIZ_ID);
    } else {
      finish();
    }

    setContentView(R.layout.quiz_activity);

    setupUi();
  }

  private void setupUi() {
    // The listener is registered before the pager is built, so every answer change from a page
    // updates the buttons.
    answersCollector.setAnswerUpdateListener(this);
    previousButton = (Button) findViewById(R.id.previousButton);
    nextButton = (Button) findViewById(R.id.nextButton);

    pager = (ViewPager) findViewById(R.id.viewPager);

    StoryCaseHolder.getInstance().getCoffrets();

    final Quiz quiz = StoryCaseHolder.getInstance().getQuizById(quizId);
    pagerAdapter = new QuestionsPagerAdapter(getSupportFragmentManager(), quiz);
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i2) {
      }

      @Override
      public void onPageSelected(int position) {
        // The buttons are recomputed for the new page, since its question may not have an answer
        // yet.
        updateButtonsStateForPosition(position);
        final Quiz quiz = StoryCaseHolder.getInstance().getQuizById(quizId);
        // The page's own question id gives its group, as for the first page below.
        String question = StoryCaseHolder.getInstance().getGroupNameByQuestionId(pagerAdapter.getQuestionIdByPosition(position));
        String coffretName = StoryCaseHolder.getInstance().getActiveStoryCaseName();
        track(coffretName, question, quiz);
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });
    // The header drawable is looked up by quiz id. Tablets show it in a title image view; phones
    // use it as the header background.
    int headerBackgroundDrawableId = ((LearnFrenchApplication) getApplication()).getSeriesToTitleDrawableIdMapper().getDrawableIdBySeriesId(quizId);
    LearnFrenchApplication app = (LearnFrenchApplication) getApplication();
    if (app.isTablet()) {
      ImageView quizTitleImageView = (ImageView) findViewById(R.id.quizTitleImageView);
      quizTitleImageView.setImageResource(headerBackgroundDrawableId);
    } else {
      View headerLayout = findViewById(R.id.header);
      headerLayout.setBackgroundResource(headerBackgroundDrawableId);
    }


    // Sets the initial button state for the page shown at startup.
    updateButtonsStateForPosition(pager.getCurrentItem());

    String coffretName = StoryCaseHolder.getInstance().getActiveStoryCaseName();
    final TextView coffretNameTextView = (TextView) findViewById(R.id.coffretNameTextView);
    coffretNameTextView.setText(coffretName);

    final TextView quizNameTextView = (TextView) findViewById(R.id.quizNameTextView);
    quizNameTextView.setText(quiz.getName());


    // Tracks the first page at startup; onPageSelected reports later page changes.
    String question = StoryCaseHolder.getInstance().getGroupNameByQuestionId(pagerAdapter.getQuestionIdByPosition(0));
    track(coffretName, question, quiz);

  }

  public void onPreviousButtonClicked(View view) {
    // The check keeps the index from going below 0. The move has no animation.
    if (pager.getCurrentItem() > 0) {
      pager.setCurrentItem(pager.getCurrentItem() - 1, false);
    }
  }

  public void onNextButtonClicked(View view) {
    // Before the last page this moves forward; on the last page it finishes the quiz. For example,
    // with 5 questions, index 3 moves to 4, while index 4 computes and saves the result.
    if (pager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
      pager.setCurrentItem(pager.getCurrentItem() + 1, false);
    } else {
      calculateAndSaveQuizResult();

      startActivity(QuizResultsActivity.forQuiz(getApplicationContext(), quizId, answersCollector));
      finish();
    }
  }

  /**
   * The quiz passes only if every question has an answer equal to its right answer id. The loop
   * stops at the first unanswered or wrong question. An empty question list counts as passed.
   */
  private void calculateAndSaveQuizResult() {
    ArrayList<Question> questions = StoryCaseHolder.getInstance().getQuestionsForQuiz(quizId);
    boolean quizPassed = true;

    for (Question question : questions) {
      if (!answersCollector.hasAnswerForQuestion(question.getId()) || answersCollector.getAnswerForQuestion(question.getId()) != question.getRightAnswerId()) {
        quizPassed = false;
        break;
      }
    }

    // The results holder is initialized with the application context before the result is
    // recorded.
    QuizesResultsHolder.getInstance().initialize(getApplicationContext());
    QuizesResultsHolder.getInstance().setPassed(quizId, quizPassed);
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The page index and the answers go into the same Bundle, and onRestoreInstanceState reads
    // both back.
    outState.putInt(CURRENT_QUESTION_INDEX, pager.getCurrentItem());
    answersCollector.saveState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // onRestoreInstanceState runs after onCreate, so the pager and buttons already exist here.
    answersCollector.restoreState(savedInstanceState);

    if (savedInstanceState.containsKey(CURRENT_QUESTION_INDEX)) {
      final int currentQuestionIndex = savedInstanceState.getInt(CURRENT_QUESTION_INDEX);

      pager.setCurrentItem(currentQuestionIndex, false);
      // restoreState notifies no listener, so the buttons are refreshed explicitly for the
      // restored page.
      updateButtonsStateForPosition(currentQuestionIndex);
    }
  }

  public AnswersCollector getAnswersCollector() {
    return answersCollector;
  }

  private void updateButtonsStateForPosition(int position) {
    previousButton.setEnabled(position != 0);
    // Next stays disabled until this page's question has a stored answer other than
    // UNKNOWN_ANSWER.
    nextButton.setEnabled(answersCollector.hasAnswerForQuestion(pagerAdapter.getQuestionIdByPosition(position)));
  }

  @Override
  public void onAnswerUpdated() {
    // Each answer set or clear, from any page, re-evaluates the buttons for the page currently
    // shown.
    updateButtonsStateForPosition(pager.getCurrentItem());
  }

  /**
   * Puts in the quiz id extra that onCreate reads.
   */
  public static Intent forQuiz(Context context, int quizId) {
    final Intent startIntent = new Intent(context, QuizActivity.class);
    startIntent.putExtra(QUIZ_ID, quizId);
    return startIntent;
  }

  private void track(String coffret, String question, Quiz quiz) {
    // Takes the second piece of the quiz name after splitting on colons. For example, "Quiz 2:
    // Paris" gives " Paris", with its leading space kept.
    String quizzName = quiz.getName().split(":")[1];
    HashMap<String, String> labelDict = new HashMap<String, String>();
    // The page name joins the story case name, the quiz name piece and the group name with dots.
    labelDict.put("name", coffret + "." + quizzName + "." + question);
    labelDict.put("aef_libelle_contenu_page", coffret + "." + question);
    labelDict.put("aef_id_contenu", String.valueOf(quiz.getQuizId()));
    labelDict.put("aef_rep1", coffret);
    labelDict.put("aef_rep2", "");
    labelDict.put("aef_rep3", quizzName);
    labelDict.put("aef_rep_global", quizzName);
    labelDict.put("aef_type_page1", "quiz");
    labelDict.put("aef_type_page2", "leçon");
    labelDict.put("aef_type_contenu1", "texte");
    ComscoreHelper comscoreHelper = new ComscoreHelper((LearnFrenchApplication) getApplication());
    // ComscoreHelper turns the label map into tags, which are reported as one page view.
    HashMap<String, String> tags = comscoreHelper.prepareTags(labelDict);
    comScore.view(tags);
  }
}
