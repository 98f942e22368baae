/*
 * Lets the user choose the language of each of the two stories. onCreate sends a page-view event,
 * checks the session, shows each story's name and current language, and opens a managed
 * single-choice dialog when a story row is tapped. onCreateDialog fills that dialog with the
 * story's languages and preselects the current one. Tapping an item only records its position in
 * selectedLocale1 or selectedLocale2. The OK listener then turns that position into a locale,
 * saves it, refreshes the label and sets it on the story's language strategy.
 */
package com.zalnovo.learnfrenchwithrfi.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.zalnovo.learnfrenchwithrfi.BaseActivity;
import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.Menu;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.SplashActivity;
import com.zalnovo.learnfrenchwithrfi.tracking.ComscoreHelper;
import com.zalnovo.learnfrenchwithrfi.util.CoffretHolder;
import com.zalnovo.learnfrenchwithrfi.util.LanguageUtil;

import java.util.HashMap;

public class LanguageActivity extends BaseActivity {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, one per story.
	 */
	private static final int DIALOG_LANGUAGE_CHOICE_FOR_STORY1 = 1;
	private static final int DIALOG_LANGUAGE_CHOICE_FOR_STORY2 = 2;

	private TextView language1;
	private TextView language2;
	private Menu slidingMenu;

	/**
	 * Position of the last item tapped in each story's dialog, or -1 while none has been tapped,
	 * in which case OK saves nothing.
	 */
	private int selectedLocale1 = -1;
	private int selectedLocale2 = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Sent before the session check, so a redirect to the splash screen is tracked too.
        track();
		LearnFrenchApplication app = (LearnFrenchApplication) getApplication();
		setRequestedOrientation(app.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (!app.isSessionValid()) {
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_language);

			// The holder supplies both stories: coffret 1 feeds the first row and coffret 2 the
			// second.
			CoffretHolder storyHolder = app.getStoryHolder();

			// Names

			TextView name1 = (TextView) findViewById(R.id.name1);
			name1.setText(storyHolder.getCoffret1().getName());

			language1 = (TextView) findViewById(R.id.language1);
			// The label shows the display name of the locale stored for story 1, read from the
			// saved settings rather than from the holder.
			language1.setText(LanguageUtil.getDisplayName(LanguageUtil.getLocaleForStory1(this)));

			TextView name2 = (TextView) findViewById(R.id.name2);
			name2.setText(storyHolder.getCoffret2().getName());

			language2 = (TextView) findViewById(R.id.language2);
			language2.setText(LanguageUtil.getDisplayName(LanguageUtil.getLocaleForStory2(this)));

			View story1 = findViewById(R.id.story1);
			story1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With the platform's managed dialogs, onCreateDialog runs once per id and
					// later taps show the same dialog again.
					showDialog(DIALOG_LANGUAGE_CHOICE_FOR_STORY1);
				}
			});

			View story2 = findViewById(R.id.story2);
			story2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(DIALOG_LANGUAGE_CHOICE_FOR_STORY2);
				}
			});

			slidingMenu = new Menu(this);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CoffretHolder storyHolder = ((LearnFrenchApplication) getApplication()).getStoryHolder();
		// Stays null for an id other than the two story ids.
		AlertDialog dialog = null;
		if (id == DIALOG_LANGUAGE_CHOICE_FOR_STORY1) {
			final String[] launguages = LanguageUtil.getLanguagesForStory1(storyHolder);
			// The preselected item is found by comparing the current locale's display name with
			// the listed language names.
			int languageIndex = LanguageUtil.getLanaguageIndex(launguages, LanguageUtil.getDisplayName(LanguageUtil.getLocaleForStory1(this)));
			dialog = new AlertDialog.Builder(this).setTitle(R.string.lang_lbl).setSingleChoiceItems(launguages, languageIndex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// whichButton is the position of the tapped item in launguages; it is only
					// stored here, and saving waits for OK.
					selectedLocale1 = whichButton;
				}

			}).setPositiveButton(R.string.ok, new SimpleLanguageOnClickListenerForStory1(storyHolder)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancel closes without resetting selectedLocale1, so a position tapped
					// earlier is still used by a later OK.
					dialog.dismiss();
				}
			}).create();
		} else if (id == DIALOG_LANGUAGE_CHOICE_FOR_STORY2) {
			// Same flow as story 1, using story 2's language list, its saved locale and
			// selectedLocale2.
			final String[] launguages = LanguageUtil.getLanguagesForStory2(storyHolder);
			int languageIndex = LanguageUtil.getLanaguageIndex(launguages, LanguageUtil.getDisplayName(LanguageUtil.getLocaleForStory2(this)));
			dialog = new AlertDialog.Builder(this).setTitle(R.string.lang_lbl).setSingleChoiceItems(launguages, languageIndex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					selectedLocale2 = whichButton;
				}

			}).setPositiveButton(R.string.ok, new SimpleLanguageOnClickListenerForStory2(storyHolder)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}

			}).create();
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open sliding menu first and only leaves the screen when the menu is
		// hidden.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.hideMenu();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * OK handler for story 1's dialog; it keeps the story holder that was passed in when the
	 * dialog was built.
	 */
	private class SimpleLanguageOnClickListenerForStory1 implements DialogInterface.OnClickListener {

		private CoffretHolder storyHolder;

		public SimpleLanguageOnClickListenerForStory1(CoffretHolder storyHolder) {
			this.storyHolder = storyHolder;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (selectedLocale1 != -1) {
				// The stored position is turned back into a locale for story 1. The locale is
				// saved, read back for the label, and set on story 1's language strategy.
				String locale = LanguageUtil.getLocaleForStory1ByIndex(storyHolder, selectedLocale1);
				LanguageUtil.saveLocaleForStory1(LanguageActivity.this, locale);
				language1.setText(LanguageUtil.getDisplayName(LanguageUtil.getLocaleForStory1(LanguageActivity.this)));
				storyHolder.getCoffret1().getLanguageStrategy().setLanguge(locale);
			}
			// After the dialog closes, tablets call onBackPressed, which closes an open sliding
			// menu or else leaves the screen; phones open the sliding menu instead.
			dialog.dismiss();
			if (((LearnFrenchApplication) getApplication()).isTablet()) {
				onBackPressed();
			} else {
				slidingMenu.showMenu();
			}
		}
	}

	private class SimpleLanguageOnClickListenerForStory2 implements DialogInterface.OnClickListener {

		private CoffretHolder storyHolder;

		public SimpleLanguageOnClickListenerForStory2(CoffretHolder storyHolder) {
			this.storyHolder = storyHolder;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same save steps as story 1's OK handler but for coffret 2; afterwards this handler
			// only dismisses the dialog.
			if (selectedLocale2 != -1) {
				String locale = LanguageUtil.getLocaleForStory2ByIndex(storyHolder, selectedLocale2);
				LanguageUtil.saveLocaleForStory2(LanguageActivity.this, locale);
				language2.setText(LanguageUtil.getDisplayName(LanguageUtil.getLocaleForStory2(LanguageActivity.this)));
				storyHolder.getCoffret2().getLanguageStrategy().setLanguge(locale);
			}
			dialog.dismiss();
		}
	}

    private void track() {
        HashMap<String, String> labelDict = new HashMap<String, String>();
        // Labels for the language settings page, sent the same way as the about screen's.
        labelDict.put("name", "services.parametres.langues");
        labelDict.put("aef_libelle_contenu_page", "parametres");
        labelDict.put("aef_rep1", "services");
        labelDict.put("aef_rep2", "parametres");
        labelDict.put("aef_rep_global", "services");
        labelDict.put("aef_type_page1", "services");
        labelDict.put("aef_type_page2", "configuration");
        HashMap<String, String> tags = new ComscoreHelper((LearnFrenchApplication) getApplication()).prepareTags(labelDict);
        comScore.view(tags);
    }
}
