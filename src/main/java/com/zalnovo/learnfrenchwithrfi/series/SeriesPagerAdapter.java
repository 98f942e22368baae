package com.zalnovo.learnfrenchwithrfi.series;

import com.zalnovo.learnfrenchwithrfi.stories.StoriesPagerAdapter;

import java.util.List;

/**
 * One pager page per serie page, in list order.
 */
public class SeriesPagerAdapter extends StoriesPagerAdapter {

	public SeriesPagerAdapter(List<SeriePage> pages, boolean isTablet) {
		super(pages, isTablet);
	}
}
