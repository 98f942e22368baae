package com.zalnovo.learnfrenchwithrfi.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list that sits below other content in a scrolling screen: adjust() expands every
 * group and makes the list as tall as all its rows, so it never scrolls by itself.
 */
public class AdjustableExpandableListView extends ExpandableListView {

    public AdjustableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after setAdapter.
     */
    public void adjust() {
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            expandGroup(i);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At most mode with the largest size lets the list measure every row at full height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
