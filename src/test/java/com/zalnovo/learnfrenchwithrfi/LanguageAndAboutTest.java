/*
 * Drives the settings screens through the whole app: menu entries open the language and about
 * screens, the language picker changes a box's language for the home screen and for a later
 * launch, and a few helpers are checked on their own. Each screen is reached by tapping a menu
 * entry and following the activity the tap starts. The tracking log is cleared after launch so
 * that only the new screen's page view is counted.
 */
package com.zalnovo.learnfrenchwithrfi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.model.LanguageStrategy;
import com.zalnovo.learnfrenchwithrfi.settings.AboutActivity;
import com.zalnovo.learnfrenchwithrfi.settings.LanguageActivity;
import com.zalnovo.learnfrenchwithrfi.tracking.ComscoreHelper;
import com.zalnovo.learnfrenchwithrfi.util.CoffretHolder;
import com.zalnovo.learnfrenchwithrfi.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageAndAboutTest {

    @Test
    public void pickingALanguageSwitchesTheBoxAndSurvivesARestart() {
        Activity home = AppDriver.launch();
        ShadowLog.clear();
        // Menu entry 3 opens the language screen.
        AppDriver.tapMenu(home, 3);
        Activity language = AppDriver.follow(home);
        assertTrue(language instanceof LanguageActivity);
        // Exactly one tracking entry: the language screen's own page view.
        assertEquals(1, ShadowLog.getLogsForTag("comScore").size());
        assertEquals("L'Affaire du Château", text(language, R.id.name1));
        assertEquals("English", text(language, R.id.language1));

        // Tapping the first box opens a single-choice dialog of its two languages, with the
        // current one, English at index 0, checked.
        language.findViewById(R.id.story1).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getCount());
        assertEquals("español", picker.getListView().getItemAtPosition(1));
        assertEquals(0, picker.getListView().getCheckedItemPosition());
        // Picking español and confirming relabels the box; idle drains the main looper before the
        // label is read.
        shadowOf(picker).clickOnItem(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("español", text(language, R.id.language1));

        // OK without a pick keeps the second box's language.
        language.findViewById(R.id.story2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("English", text(language, R.id.language2));

        // Pausing and resuming the home screen makes it show the Spanish description, and a launch
        // in a new process still does, so the pick is stored and not only held in memory.
        AppDriver.controllerOf(home).pause().resume();
        assertTrue(text(home, R.id.description).startsWith("Claire, una joven"));
        Activity restarted = AppDriver.launch();
        assertTrue(text(restarted, R.id.description).startsWith("Claire, una joven"));
    }

    @Test
    public void aboutShowsTheVersionAndContactOpensAMailChooser() {
        Activity home = AppDriver.launch();
        ShadowLog.clear();
        // Menu entry 4 opens the about screen, whose page view is logged under its own name.
        AppDriver.tapMenu(home, 4);
        Activity about = AppDriver.follow(home);
        assertTrue(about instanceof AboutActivity);
        List<ShadowLog.LogItem> views = ShadowLog.getLogsForTag("comScore");
        assertEquals(1, views.size());
        assertTrue(views.get(0).msg.contains("name=services.a_propos.a_propos_rfi"));
        assertEquals("Version 1.0.1", text(about, R.id.version));

        // Contact starts a chooser; the mail intent sits in its EXTRA_INTENT with the address in
        // EXTRA_EMAIL.
        about.findViewById(R.id.contact).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void languagesAreListedByTheirOwnSortedNamesAndFoundByIndex() {
        Activity home = AppDriver.launch();
        // The story holder the application built at launch.
        CoffretHolder holder = ((LearnFrenchApplication) home.getApplication()).getStoryHolder();

        // The index lookup may come first; the names are listed all the same.
        assertEquals("es", LanguageUtil.getLocaleForStory2ByIndex(holder, 1));
        String[] names = LanguageUtil.getLanguagesForStory2(holder);
        // Names are shown in their own language and sorted, so index 1 is español, matching the
        // locale found by index above.
        assertArrayEquals(new String[] {"English", "español"}, names);
        assertEquals(1, LanguageUtil.getLanaguageIndex(names, "español"));
        // A name not in the list gives -1.
        assertEquals(-1, LanguageUtil.getLanaguageIndex(names, "français"));
    }

    @Test
    public void anUnsupportedLanguageLeavesTheCurrentOne() {
        // setLanguge ignores a language never added, so English stays current.
        LanguageStrategy strategy = new LanguageStrategy();
        strategy.addLanguage("en");
        strategy.setLanguge("en");
        strategy.setLanguge("fr");
        assertEquals("en", strategy.getLanguage());
    }

    @Test
    public void callerTagsWinOverTheDefaults() {
        Activity home = AppDriver.launch();
        HashMap<String, String> labels = new HashMap<String, String>();
        labels.put("aef_rep2", "news");

        // prepareTags lays the caller's labels over the defaults: the caller's aef_rep2 wins,
        // while aef_rep3 and the platform keep their default values, the platform one with its
        // trailing space.
        HashMap<String, String> tags = new ComscoreHelper((LearnFrenchApplication) home.getApplication()).prepareTags(labels);

        assertEquals("news", tags.get("aef_rep2"));
        assertEquals("defaut", tags.get("aef_rep3"));
        assertEquals("telephone_mobile ", tags.get("aef_plateforme"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
