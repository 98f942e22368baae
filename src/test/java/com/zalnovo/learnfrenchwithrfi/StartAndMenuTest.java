/*
 * Robolectric tests for the app's start and its home menu. They cover the splash leading to the
 * stories screen and its page-view log, back pressed during the splash's parsing, and a screen
 * opened without a session sending the user back to the splash. They also cover menu toggling and
 * back handling, and where each phone and tablet menu entry leads. The tests drive the app through
 * AppDriver, whose launch gives the running StoriesActivity, and read page views from the log tag
 * comScore.
 */
package com.zalnovo.learnfrenchwithrfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalnovo.learnfrenchwithrfi.scores.MyScoresActivity;
import com.zalnovo.learnfrenchwithrfi.settings.AboutActivity;
import com.zalnovo.learnfrenchwithrfi.settings.LanguageActivity;
import com.zalnovo.learnfrenchwithrfi.stories.StoriesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    @Test
    public void launcherLeadsThroughTheSplashToBothStoryBoxes() {
        Activity home = AppDriver.launch();

        assertTrue(home instanceof StoriesActivity);
        List<String> texts = new ArrayList<String>();
        // The visible texts are gathered in view order; index 2 is expected to be the first
        // story's description.
        AppDriver.visibleTexts(home.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("L'Affaire du Château"));
        assertTrue(texts.toString(), texts.contains("Mystère au Pont-Neuf"));
        assertTrue(texts.toString(), texts.get(2).startsWith("Claire, a young journalist"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // Reaching home logs exactly one page view, for the first story's home page.
        List<ShadowLog.LogItem> views = ShadowLog.getLogsForTag("comScore");
        assertEquals(1, views.size());
        assertTrue(views.get(0).msg, views.get(0).msg.contains("name=L'Affaire du Château.accueil"));
    }

    @Test
    public void backDuringTheSplashWaitOpensNothing() {
        List<Runnable> parsing = new ArrayList<Runnable>();
        // The splash's parsing task is held back, so back can be pressed before parsing ends.
        ShadowPausedAsyncTask.overrideExecutor(parsing::add);
        Activity splash = AppDriver.start(AppDriver.launcher());

        splash.onBackPressed();
        // Parsing finishes only after back was pressed; once idle, the splash must have started
        // nothing.
        parsing.get(0).run();
        AppDriver.idle();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aScreenOpenedWithoutASessionGoesBackToTheSplash() {
        // Building StoriesActivity directly skips the splash, so it must redirect to
        // SplashActivity and finish.
        Activity stories = Robolectric.buildActivity(StoriesActivity.class).setup().get();

        Intent next = shadowOf(stories).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(stories.isFinishing());
    }

    @Test
    public void menuButtonTogglesTheMenuAndBackClosesItFirst() {
        Activity home = AppDriver.launch();
        ListView entries = (ListView) home.findViewById(R.id.settings);
        assertFalse(entries.isShown());

        home.findViewById(R.id.menu).performClick();
        assertTrue(entries.isShown());
        // Back with the menu open only closes it and must not finish the screen.
        home.onBackPressed();
        assertFalse(entries.isShown());
        assertFalse(home.isFinishing());

        // Two clicks open and close the menu again, so the next back press finishes home.
        home.findViewById(R.id.menu).performClick();
        home.findViewById(R.id.menu).performClick();
        assertFalse(entries.isShown());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void phoneMenuOpensEachScreenAndTheRecommendMail() {
        Activity home = AppDriver.launch();
        ListView entries = (ListView) home.findViewById(R.id.settings);
        // The phone menu has six entries. The first five open screens, and both entry 0 and entry
        // 1 open StoriesActivity.
        assertEquals(6, entries.getCount());

        Class<?>[] screens = {StoriesActivity.class, StoriesActivity.class, MyScoresActivity.class,
                LanguageActivity.class, AboutActivity.class};
        for (int position = 0; position < screens.length; position++) {
            AppDriver.tapMenu(home, position);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[position].getName(), started.getComponent().getClassName());
        }

        // Entry 5 wraps a recommend mail, with subject and body from string resources, in a
        // chooser.
        AppDriver.tapMenu(home, 5);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.mail_recommend_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.mail_recommend_body_1), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storyTwoEntryTurnsTheRunningHomeToTheSecondPageAndTracksIt() {
        Activity home = AppDriver.launch();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // The log is cleared so that only the page view logged after the switch is counted.
        ShadowLog.clear();

        AppDriver.tapMenu(home, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Entry 1 asks for story index 1. Delivering that intent to the running home through
        // newIntent moves its pager to page 1 instead of opening a new screen.
        assertEquals(1, started.getIntExtra(StoriesActivity.CURRENT_STORY_INDEX, -1));
        AppDriver.controllerOf(home).newIntent(started);

        assertEquals(1, pager.getCurrentItem());
        List<ShadowLog.LogItem> views = ShadowLog.getLogsForTag("comScore");
        assertEquals(1, views.size());
        assertTrue(views.get(0).msg, views.get(0).msg.contains("name=Mystère au Pont-Neuf.accueil"));
        assertTrue(views.get(0).msg, views.get(0).msg.contains("aef_marque=rfi"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletGetsLandscapeAndTheFiveEntryMenu() {
        Activity home = AppDriver.launch();

        assertTrue(home.getResources().getBoolean(R.bool.is_tablet));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        ListView entries = (ListView) home.findViewById(R.id.settings);
        // The tablet menu has five entries. Entry 0 starts nothing, entry 1 opens scores, and
        // entry 4 is the mail chooser.
        assertEquals(5, entries.getCount());

        AppDriver.tapMenu(home, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        AppDriver.tapMenu(home, 1);
        assertEquals(MyScoresActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        AppDriver.tapMenu(home, 4);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        Activity series = SeriesAndEpisodeTest.openStory1(home);
        // The quiz opened from serie 1 also requests landscape on a tablet, shows a title image,
        // and has no header background.
        SeriesAndEpisodeTest.page(series, 1).findViewById(R.id.buttonQuizz).performClick();
        Activity quiz = AppDriver.start(shadowOf(series).getNextStartedActivity());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, quiz.getRequestedOrientation());
        assertNotNull(((ImageView) quiz.findViewById(R.id.quizTitleImageView)).getDrawable());
        assertNull(quiz.findViewById(R.id.header).getBackground());
    }
}
