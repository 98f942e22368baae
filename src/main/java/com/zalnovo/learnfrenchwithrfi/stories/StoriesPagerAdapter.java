package com.zalnovo.learnfrenchwithrfi.stories;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over pages that are already built views; page i is pages.get(i).
 */
public class StoriesPagerAdapter extends PagerAdapter {

	private final List<? extends View> pages;

	/**
	 * Each page fills the pager on phones and tablets alike, so isTablet changes nothing here.
	 */
	public StoriesPagerAdapter(List<? extends View> pages, boolean isTablet) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
