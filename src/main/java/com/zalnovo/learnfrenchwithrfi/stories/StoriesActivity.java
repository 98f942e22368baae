/*
 * Home screen for the two stories. A ViewPager holds one StoryPage per story, and the
 * CURRENT_STORY_INDEX extra picks the page to show. Each page shown sends a comScore view tagged
 * with that story's name. onCreate checks the session, builds the pages, wires the pager and the
 * optional circle indicator, then routes the launch intent through onNewIntent. onResume asks each
 * page to refresh its button and description.
 */
package com.zalnovo.learnfrenchwithrfi.stories;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.comscore.analytics.comScore;
import com.zalnovo.learnfrenchwithrfi.BaseActivity;
import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.Menu;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.SplashActivity;
import com.zalnovo.learnfrenchwithrfi.tracking.ComscoreHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoriesActivity extends BaseActivity {

	/**
	 * Intent extra with the pager position to open; when it is missing, position 0 is used.
	 */
	public static final String CURRENT_STORY_INDEX = "CURRENT_STORY_INDEX";

	private Menu slidingMenu;
	/**
	 * Pages in pager order: position 0 is story 1 and position 1 is story 2, which track relies
	 * on; stays null when onCreate redirects.
	 */
	private List<StoryPage> stories;
    private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LearnFrenchApplication app = (LearnFrenchApplication) getApplication();
		setRequestedOrientation(app.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (!app.isSessionValid()) {
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_stories);
			stories = new ArrayList<StoryPage>();
			stories.add(new StoryPage1(this));
			stories.add(new StoryPage2(this));

			StoriesPagerAdapter pagerAdapter = new StoriesPagerAdapter(stories, app.isTablet());

		    viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setAdapter(pagerAdapter);
			
			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
			// The indicator may be absent from the layout. Page changes are only tracked through its
			// listener, so without it none are sent for them.
			if (indicator != null) {
				indicator.setViewPager(viewPager);
				indicator.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						track(position);
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {								
					}
				});
				indicator.setSnap(true);
			}

			// Must run after viewPager is assigned, since onNewIntent reads it; the launch intent
			// then goes through the same path as later intents.
			onNewIntent(getIntent());
			slidingMenu = new Menu(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Example: on first launch the pager is at 0. With no extra, currentPage is 0, so page 0
		// is tracked here and setCurrentItem(0) changes nothing. With extra 1, this branch is
		// skipped and setCurrentItem(1) fires onPageSelected(1) through the indicator, which
		// tracks story 2.
		int currentPage = intent.getIntExtra(CURRENT_STORY_INDEX, 0);
		// The pager reports no change for the page already shown, so that page's view is sent here.
		if (viewPager.getCurrentItem() == currentPage) {
			track(currentPage);
		}
		viewPager.setCurrentItem(currentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// stories is null when onCreate redirected to the splash screen.
		if (stories != null) {
			for (StoryPage sp : stories) {
				sp.onUpdateState();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.hideMenu();
		} else {
			super.onBackPressed();
		}
	}

    private void track(int storyID) {
        String name;
        LearnFrenchApplication app = (LearnFrenchApplication)getApplication();
        // Position 0 is reported as story 1, and any other position as story 2.
        if(storyID == 0) {
            name = app.getStoryHolder().getCoffret1().getName();
        }else {
            name = app.getStoryHolder().getCoffret2().getName();
        }
        HashMap<String, String> labelDict = new HashMap<String, String>();
        // The story name serves as both the page path prefix and the section; a story named "X"
        // gives the page name "X.accueil".
        labelDict.put("name", name + ".accueil");
        labelDict.put("aef_libelle_contenu_page", "home_section");
        labelDict.put("aef_rep1", name );
        labelDict.put("aef_rep_global", "apprendre-le-francais");        
        labelDict.put("aef_type_page1", "edition");
        labelDict.put("aef_section1", "leçon");
        labelDict.put("aef_section2", name);
        HashMap<String, String> tags = new ComscoreHelper(app).prepareTags(labelDict);
        comScore.view(tags);
    }

	/**
	 * Implemented by pager pages that refresh their content when the activity resumes.
	 */
	public interface UpdateStoryListener {

		void onUpdateState();
	}
}
