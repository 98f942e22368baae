/*
 * Runs quizzes and the scores screen through the app: a quiz opened from a serie page is answered
 * page by page, its outcome is stored in QuizesResultsHolder, and the results screen colours each
 * answer; the scores screen reads the stored outcomes. AnswersCollector and the holder's storage
 * are also checked alone. Helpers find a question's pager page by matching its text, and take a
 * wrong answer as id 1 or 2, whichever is not the right one.
 */
package com.zalnovo.learnfrenchwithrfi;

import static com.zalnovo.learnfrenchwithrfi.SeriesAndEpisodeTest.openStory1;
import static com.zalnovo.learnfrenchwithrfi.SeriesAndEpisodeTest.page;
import static com.zalnovo.learnfrenchwithrfi.SeriesAndEpisodeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.model.Answer;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.quiz.AnswersCollector;
import com.zalnovo.learnfrenchwithrfi.quiz.QuizActivity;
import com.zalnovo.learnfrenchwithrfi.quizresult.QuizResultsActivity;
import com.zalnovo.learnfrenchwithrfi.scores.MyScoresActivity;
import com.zalnovo.learnfrenchwithrfi.scores.QuizStatus;
import com.zalnovo.learnfrenchwithrfi.scores.QuizesResultsHolder;
import com.zalnovo.learnfrenchwithrfi.twitter.PostToTwitterActivity;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuizAndScoresTest {

    @Test
    public void quizPagesKeepTheirAnswersAcrossRecreationAndAPassOpensTheResults() {
        Activity quiz = openQuiz(1);
        ViewPager pager = (ViewPager) quiz.findViewById(R.id.viewPager);
        // Serie 1's quiz has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("L'Affaire du Château", text(quiz.getWindow().getDecorView(), R.id.coffretNameTextView));
        View next = quiz.findViewById(R.id.nextButton);
        // Next stays off until the current page has an answer, and previous is off on the first
        // page.
        assertFalse(next.isEnabled());
        assertFalse(quiz.findViewById(R.id.previousButton).isEnabled());

        // Answer 1's row on page 0: one tap checks it and turns next on, a second tap unchecks it
        // and turns next off again.
        View row = answerRow(quiz, 0, 1);
        row.performClick();
        assertTrue(next.isEnabled());
        assertEquals(R.drawable.button_quiz_checked, shadowOf(((ImageView) row.findViewById(R.id.checkBoxImageView)).getDrawable()).getCreatedFromResId());
        row.performClick();
        assertFalse(next.isEnabled());

        // Right answers on pages 0 and 1, then re-creation: the pager comes back on page 1 with
        // both buttons on, so the answers and position survive saved state.
        answer(quiz, 0, true);
        next.performClick();
        answer(quiz, 1, true);
        // recreate builds a new activity instance, which replaces the old reference for the steps
        // below.
        quiz = AppDriver.controllerOf(quiz).recreate().get();
        AppDriver.idle();
        assertEquals(1, ((ViewPager) quiz.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(quiz.findViewById(R.id.nextButton).isEnabled());
        assertTrue(quiz.findViewById(R.id.previousButton).isEnabled());

        // Next on the last page ends the quiz: all right gives PASSED, the results screen is
        // started and the quiz finishes.
        quiz.findViewById(R.id.nextButton).performClick();
        answer(quiz, 2, true);
        quiz.findViewById(R.id.nextButton).performClick();

        assertEquals(QuizStatus.PASSED, QuizesResultsHolder.getInstance().getQuizStatus(1));
        Intent results = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizResultsActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aWrongAnswerFailsTheQuizAndTheResultsColourEachAnswer() {
        Activity quiz = openQuiz(1);
        // A single wrong answer on page 0 is enough for FAILED.
        answer(quiz, 0, false);
        quiz.findViewById(R.id.nextButton).performClick();
        answer(quiz, 1, true);
        quiz.findViewById(R.id.nextButton).performClick();
        answer(quiz, 2, true);
        quiz.findViewById(R.id.nextButton).performClick();
        assertEquals(QuizStatus.FAILED, QuizesResultsHolder.getInstance().getQuizStatus(1));

        // The results screen is started from the intent the quiz sent.
        Activity results = AppDriver.start(shadowOf(quiz).getNextStartedActivity());
        ExpandableListView list = (ExpandableListView) results.findViewById(R.id.resultsExpandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // One group row per question; a failed question gets the failed icon and smaller question
        // text than a passed one.
        assertEquals(3, adapter.getGroupCount());
        View failed = adapter.getGroupView(0, true, null, list);
        View passed = adapter.getGroupView(1, true, null, list);
        assertEquals(R.drawable.icon_result_failed, icon(failed, R.id.questionResultImageView));
        assertEquals(R.drawable.icon_result_success, icon(passed, R.id.questionResultImageView));
        assertTrue(((TextView) failed.findViewById(R.id.questionTextView)).getTextSize()
                < ((TextView) passed.findViewById(R.id.questionTextView)).getTextSize());

        Question question = StoryCaseHolder.getInstance().getQuestionsForQuiz(1).get(0);
        int wrong = wrongAnswerId(question);
        // Each answer of the failed question is coloured: the right one as correct, the chosen
        // wrong one as wrong, any other as neutral.
        for (int child = 0; child < adapter.getChildrenCount(0); child++) {
            int id = ((Answer) adapter.getChild(0, child)).getId();
            int colour = id == question.getRightAnswerId() ? R.color.correct_answer
                    : id == wrong ? R.color.wrong_answer : R.color.neutral_answer;
            TextView answerText = (TextView) adapter.getChildView(0, child, false, null, list).findViewById(R.id.answerTextView);
            assertEquals(results.getColor(colour), answerText.getCurrentTextColor());
        }
    }

    @Test
    public void scoresShowEachBoxAndTheShareRowOpensTheShareScreen() {
        // Outcomes are stored in a fresh holder before launch: quiz 1 passed, quiz 4 failed.
        AppDriver.newProcess();
        QuizesResultsHolder results = QuizesResultsHolder.getInstance();
        results.initialize(RuntimeEnvironment.getApplication());
        results.setPassed(1, true);
        results.setPassed(4, false);

        Activity home = AppDriver.launch();
        ShadowLog.clear();
        AppDriver.tapMenu(home, 2);
        Activity scores = AppDriver.follow(home);
        assertTrue(scores instanceof MyScoresActivity);
        // One tracking entry, the scores screen's page view.
        assertEquals(1, ShadowLog.getLogsForTag("comScore").size());

        TableLayout table = (TableLayout) scores.findViewById(R.id.quizesScoreTableLayout);
        // Passed quizzes are counted per box: one of three gives 1 / 3 and progress 33; the other
        // row reads 0 / 3.
        assertEquals("1 / 3", text(table.getChildAt(1), R.id.storyCaseResultTextView));
        assertEquals(33, ((ProgressBar) table.getChildAt(1).findViewById(R.id.storyCaseResultProgressBar)).getProgress());
        assertEquals("0 / 3", text(table.getChildAt(3), R.id.storyCaseResultTextView));

        ExpandableListView list = (ExpandableListView) scores.findViewById(R.id.quizesScoreDetailsListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three groups of quiz rows, each quiz showing a passed, failed or unknown icon from the
        // stored outcomes.
        assertEquals(3, adapter.getGroupCount());
        View firstQuiz = adapter.getChildView(0, 0, false, null, list);
        assertTrue(text(firstQuiz, R.id.quizNameTextView).startsWith("QUIZ 1 : "));
        assertEquals(R.drawable.icon_result_success, icon(firstQuiz, R.id.quizResultImageView));
        assertEquals(R.drawable.icon_result_failed, icon(adapter.getChildView(1, 0, false, null, list), R.id.quizResultImageView));
        assertEquals(R.drawable.icon_result_unknown, icon(adapter.getChildView(1, 1, false, null, list), R.id.quizResultImageView));

        // The row tapped here opens the share screen with the share template filled with 1.
        adapter.getChildView(2, 0, true, null, list).performClick();
        Intent share = shadowOf(scores).getNextStartedActivity();
        assertEquals(PostToTwitterActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(String.format(scores.getString(R.string.share_text_template), 1), share.getStringExtra("messageText"));
    }

    @Test
    public void answersSurviveASaveAndRestore() {
        // Restoring replaces what the collector held: question 2's earlier answer is gone, while
        // questions 1 and 3 get their saved answers.
        AnswersCollector answers = new AnswersCollector();
        answers.setAnswerForQuestion(1, 2);
        answers.setAnswerForQuestion(3, 1);
        android.os.Bundle state = new android.os.Bundle();
        answers.saveState(state);

        AnswersCollector restored = new AnswersCollector();
        restored.setAnswerForQuestion(2, 3);
        restored.restoreState(state);

        assertEquals(2, restored.getAnswerForQuestion(1));
        assertEquals(1, restored.getAnswerForQuestion(3));
        assertFalse(restored.hasAnswerForQuestion(2));
    }

    @Test
    public void storedResultsAreReadBackAndALaterFailReplacesAPass() {
        // newProcess between writes makes initialize read the stored outcomes again, as after a
        // restart: quiz 5 reads PASSED and quiz 6, never set, reads NEVER_TRIED.
        AppDriver.newProcess();
        QuizesResultsHolder.getInstance().initialize(RuntimeEnvironment.getApplication());
        QuizesResultsHolder.getInstance().setPassed(5, true);
        AppDriver.newProcess();
        QuizesResultsHolder.getInstance().initialize(RuntimeEnvironment.getApplication());
        assertEquals(QuizStatus.PASSED, QuizesResultsHolder.getInstance().getQuizStatus(5));
        assertEquals(QuizStatus.NEVER_TRIED, QuizesResultsHolder.getInstance().getQuizStatus(6));

        // A later fail overwrites the stored pass.
        QuizesResultsHolder.getInstance().setPassed(5, false);
        AppDriver.newProcess();
        QuizesResultsHolder.getInstance().initialize(RuntimeEnvironment.getApplication());
        assertEquals(QuizStatus.FAILED, QuizesResultsHolder.getInstance().getQuizStatus(5));
    }

    /** Opens the quiz of a story 1 serie from its page, as a user does. */
    private static Activity openQuiz(int serieId) {
        // Launches the app, opens story 1's series screen and taps the serie page's quiz button;
        // the started intent must name QuizActivity before it is run.
        Activity series = openStory1(AppDriver.launch());
        page(series, serieId).findViewById(R.id.buttonQuizz).performClick();
        Intent intent = shadowOf(series).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        return AppDriver.start(intent);
    }

    /** Taps the right answer, or a wrong one, of the question shown on page position. */
    private static void answer(Activity quiz, int position, boolean right) {
        Question question = question(quiz, position);
        // idle drains the main looper so the tap's effects are in place before the next step.
        answerRow(quiz, position, right ? question.getRightAnswerId() : wrongAnswerId(question)).performClick();
        AppDriver.idle();
    }

    private static int wrongAnswerId(Question question) {
        // Any id but the right one: 2 when the right answer is 1, otherwise 1, so right 3 gives 1.
        return question.getRightAnswerId() == 1 ? 2 : 1;
    }

    private static Question question(Activity quiz, int position) {
        // The quiz's questions in page order, read by the quizId the quiz was started with.
        ArrayList<Question> questions = StoryCaseHolder.getInstance().getQuestionsForQuiz(
                quiz.getIntent().getIntExtra("quizId", -1));
        return questions.get(position);
    }

    /** The row of an answer in the answer list of the page at position. */
    private static View answerRow(Activity quiz, int position, int answerId) {
        ViewPager pager = (ViewPager) quiz.findViewById(R.id.viewPager);
        String text = question(quiz, position).getDescription();
        // The pager holds only some pages as children, and child order need not match positions,
        // so the page is found by its question text; a page not attached ends in the error below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (text.equals(text(page, R.id.questionTextView))) {
                ListView answers = (ListView) page.findViewById(R.id.answersListView);
                for (int row = 0; row < answers.getCount(); row++) {
                    if (((Answer) answers.getItemAtPosition(row)).getId() == answerId) {
                        // A row view built by the adapter with no view to reuse, not the one on
                        // screen.
                        return answers.getAdapter().getView(row, null, answers);
                    }
                }
            }
        }
        throw new AssertionError("page " + position + " is not shown");
    }

    private static int icon(View row, int id) {
        // The drawable resource id the image was created from, as Robolectric records it.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
