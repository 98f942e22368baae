/*
 * Second-story variant: it pages through every serie of every act in the second coffret and
 * remembers the last page shown between visits.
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
 * This activity shows second story episodes series pages
 * 
 * 
 */
public class SeriesActivityForStory2 extends SeriesActivity { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index is read after super.onCreate has created viewPager; the null check covers an
        // early exit because of an invalid session.
        int lastSerieIndex = LastSerieHolder.getLastSerieIndexForStory2(getApplicationContext());
        if (viewPager != null) {
            // lastSerieIndex -1 if not exist yet
            viewPager.setCurrentItem(lastSerieIndex == -1 ? 0 : lastSerieIndex);
        }
	}

	@Override
	protected List<SeriePage> getSeriePages() {
		List<SeriePage> pages = new ArrayList<SeriePage>();
		final CoffretHolder coffretHolder = ((LearnFrenchApplication) getApplication()).getStoryHolder();
		final String storyName = coffretHolder.getCoffret2().getName();
		Collection<Act> acts = coffretHolder.getCoffret2().getActs().values();
		// Numbering is shared across acts and starts at 1, so two acts holding 2 and 4 series
		// yield page numbers 1 to 6, following the maps' value order.
		int i = 0;
		for (Act act : acts) {
			String actName = act.getName();
			Collection<Serie> series = act.getSeries().values();
			for (Serie serie : series) {
				String serieName = serie.getName();
				ArrayList<Episode> episodes = serie.getEpisodes();
				ActSerie actSerie = new ActSerie(storyName, actName, serieName, serie.getId(), episodes);
				pages.add(new SeriePageForStory2(this, this, actSerie, ++i));
			}
		}
		return pages;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The current pager position is stored under the second story's key, separate from the
		// first story, and is restored in onCreate.
		LastSerieHolder.saveLastSerieIndexForStory2(getApplicationContext(), viewPager.getCurrentItem());
	}

}
