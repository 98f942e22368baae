/*
 * First-story variant: it builds one page for every serie of every act in the first coffret and
 * restores and saves the pager position across visits.
 */
package com.zalnovo.learnfrenchwithrfi.series;

import android.os.Bundle;

import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.model.Act;
import com.zalnovo.learnfrenchwithrfi.model.ActSerie;
import com.zalnovo.learnfrenchwithrfi.model.Episode;
import com.zalnovo.learnfrenchwithrfi.model.Serie;
import com.zalnovo.learnfrenchwithrfi.util.CoffretHolder;
import com.zalnovo.learnfrenchwithrfi.util.LastSerieHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This activity shows first story episodes series pages
 * 
 * 
 */
public class SeriesActivityForStory1 extends SeriesActivity { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate because viewPager is assigned there; viewPager stays null
		// when the activity is finishing for an invalid session.
		int lastSerieIndex = LastSerieHolder.getLastSerieIndexForStory1(getApplicationContext());
		if (viewPager != null) {
			// lastSerieIndex -1 if not exist yet
			viewPager.setCurrentItem(lastSerieIndex == -1 ? 0 : lastSerieIndex);
		}
	}

	@Override
	protected List<SeriePage> getSeriePages() {
		List<SeriePage> pages = new ArrayList<SeriePage>();
		final CoffretHolder coffretHolder = ((LearnFrenchApplication) getApplication()).getStoryHolder();
		final String storyName = coffretHolder.getCoffret1().getName();
		Collection<Act> acts = coffretHolder.getCoffret1().getActs().values();
		// The counter runs across all acts, so pages are numbered from 1 through the whole story;
		// acts with 3 and 2 series give 1 to 5, in the order the maps return their values.
		int i = 0;
		for (Act act : acts) {
			String actName = act.getName();
			Collection<Serie> series = act.getSeries().values();
			for (Serie serie : series) {
				String serieName = serie.getName();
				ArrayList<Episode> episodes = serie.getEpisodes();
				ActSerie actSerie = new ActSerie(storyName, actName, serieName, serie.getId(), episodes);
				pages.add(new SeriePageForStory1(this, this, actSerie, ++i));
			}
		}
		return pages;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The saved value is the pager position that onCreate restores on the next visit.
		LastSerieHolder.saveLastSerieIndexForStory1(getApplicationContext(), viewPager.getCurrentItem());
	}

}
