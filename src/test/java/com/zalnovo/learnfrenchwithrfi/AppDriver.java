package com.zalnovo.learnfrenchwithrfi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import twitterapi.TwitterApiServer;

/**
 * Plays the device's part for the app under Robolectric: starts the launcher activity, lets the
 * splash's task run out and follows the activities the app starts.
 */
public final class AppDriver {

    /**
     * The Twitter API stand-in, started once before twitter4j's first use: twitter4j reads its
     * settings once per class loader.
     */
    public static final TwitterApiServer TWITTER = startTwitter();

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
            new java.util.WeakHashMap<Activity, ActivityController<? extends Activity>>();

    private AppDriver() {
    }

    private static TwitterApiServer startTwitter() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        TwitterApiServer server = new TwitterApiServer(app.getString(R.string.twitter_consumer_key),
                app.getString(R.string.twitter_consumer_secret), app.getString(R.string.twitter_callback));
        try {
            server.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        server.pointTwitter4jHere();
        return server;
    }

    /** Starts the manifest's launcher activity in a new process; returns the screen the splash opens. */
    public static Activity launch() {
        newProcess();
        return follow(start(launcher()));
    }

    /** The intent the device's launcher sends to open the app. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Robolectric keeps the app's singletons between tests and launches, so the quiz results one
     * is emptied, as a new process would find it; it reads the stored results again. The language
     * lists are dropped too.
     */
    public static void newProcess() {
        try {
            Object results = com.zalnovo.learnfrenchwithrfi.scores.QuizesResultsHolder.getInstance();
            for (String name : new String[] {"sharedPreferences", "wasDataCached"}) {
                Field field = results.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.set(results, name.equals("wasDataCached") ? (Object) false : null);
            }
            Field map = results.getClass().getDeclaredField("quizResult");
            map.setAccessible(true);
            ((Map<?, ?>) map.get(results)).clear();
            for (Field languages : com.zalnovo.learnfrenchwithrfi.util.LanguageUtil.class.getDeclaredFields()) {
                if (languages.getType() == String[].class) {
                    languages.setAccessible(true);
                    languages.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that from started, then creates and shows it. */
    public static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Creates, starts and resumes the activity that intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller that drives an activity started here (pause, new intent, re-creation). */
    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** Taps row position of a list, as a finger would. */
    public static void tapRow(android.widget.ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the sliding menu's entry at position. */
    public static void tapMenu(Activity activity, int position) {
        tapRow((android.widget.ListView) activity.findViewById(R.id.settings), position);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's background tasks have delivered their results. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not met in time");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Adds the texts of every shown TextView (buttons included) under view. */
    public static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
