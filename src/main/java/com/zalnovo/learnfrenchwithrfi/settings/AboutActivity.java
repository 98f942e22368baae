/*
 * Shows the about screen. onCreate sends a page-view event and sets the orientation by device
 * type. It then either restarts at the splash screen when the session is not valid, or builds the
 * layout with a contact button, the version line and the sliding menu. Tapping contact opens a
 * chooser with a prefilled plain-text email; back closes an open sliding menu before leaving.
 */
package com.zalnovo.learnfrenchwithrfi.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.zalnovo.learnfrenchwithrfi.BaseActivity;
import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.Menu;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.SplashActivity;
import com.zalnovo.learnfrenchwithrfi.tracking.ComscoreHelper;

import java.util.HashMap;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Menu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The view event is sent before the session check, so it also goes out when the activity
        // is about to redirect to the splash screen.
        track();

		LearnFrenchApplication app = (LearnFrenchApplication) getApplication();
		setRequestedOrientation(app.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// When the session is not valid, no layout is built: the splash screen is started with
		// top- and task-clearing flags and this activity finishes.
		if (!app.isSessionValid()) {
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_about);

			// handle buttons
			Button contact = (Button) findViewById(R.id.contact);
			contact.setOnClickListener(this);

			// initVersion must run after setContentView, because it looks up the version TextView
			// in this layout.
			initVersion();

			slidingMenu = new Menu(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.contact) {
			EmailSender.sendMessage(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open sliding menu first and only leaves the screen when the menu is
		// already hidden.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.hideMenu();
		} else {
			super.onBackPressed();
		}
	}

	private void initVersion() {
		// Shown if the package lookup below throws.
		String versionNumber = "1.0";
		try {
			// Reads versionName from this app's installed package info; flag 0 requests no extra
			// data.
			versionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String versionDatePattern = getString(R.string.version);
		TextView versionTextView = (TextView) findViewById(R.id.version);
		// The version resource is a format pattern whose placeholder receives the version name; a
		// pattern "v%s" with version "2.3" would give "v2.3".
		versionTextView.setText(String.format(versionDatePattern, versionNumber));
	}

	private static class EmailSender {
		/**
		 * Builds an ACTION_SEND intent with the recipients, a subject from resources, an empty
		 * body and the text/plain type; createChooser asks the user to pick the mail app each
		 * time.
		 */
		private static void sendMessage(Context context) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			String[] recipients = { "contact@mail.example", "" };
			emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_recommend_subject));
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			emailIntent.setType("text/plain");
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
	}

    private void track() {
        HashMap<String, String> labelDict = new HashMap<String, String>();
        // The name key holds the dotted page path and the aef_* keys hold section and page-type
        // labels; prepareTags turns them into the tag map that comScore.view sends.
        labelDict.put("name", "services.a_propos.a_propos_rfi");
        labelDict.put("aef_libelle_contenu_page", "a_propos_rfi");
        labelDict.put("aef_rep1", "services");
        labelDict.put("aef_rep2", "a_propos");
        labelDict.put("aef_rep_global", "services");
        labelDict.put("aef_type_page1", "services");
        labelDict.put("aef_type_page2", "a_propos");
        HashMap<String, String> tags = new ComscoreHelper((LearnFrenchApplication) getApplication()).prepareTags(labelDict);
        comScore.view(tags);
    }
}
