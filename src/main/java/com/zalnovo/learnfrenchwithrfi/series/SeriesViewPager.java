/*
 * ViewPager subclass with only the standard code and XML-inflation constructors, adding no
 * behaviour of its own.
 */
package com.zalnovo.learnfrenchwithrfi.series;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * This view contains all series pages
 * 
 * 
 */
public class SeriesViewPager extends ViewPager {
	
	
	public SeriesViewPager(Context context) {
		super(context);
	}

	public SeriesViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
}
