/*
 * Builds a lookup from series id to title drawable resource id out of two parallel array
 * resources.
 */
package com.zalnovo.learnfrenchwithrfi.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseIntArray;

import com.zalnovo.learnfrenchwithrfi.R;

public class SeriesToTitleDrawableIdMapper {

    private static final int UNKNOWN_RESOURCE_ID = -1;

    private final SparseIntArray drawableById = new SparseIntArray();

    public SeriesToTitleDrawableIdMapper(Resources resources) {

        final TypedArray seriesIds = resources.obtainTypedArray(R.array.series_ids);
        final TypedArray seriesDrawables = resources.obtainTypedArray(R.array.series_drawables);

        final int size = seriesIds.length();
        // Entry i of each array forms one pair, and the loop runs for the length of the ids array;
        // a missing id or drawable is stored as -1.
        for (int i = 0; i < size; ++i) {
            int seriesId = seriesIds.getInt(i, UNKNOWN_RESOURCE_ID);
            int drawableId = seriesDrawables.getResourceId(i, UNKNOWN_RESOURCE_ID);

            drawableById.put(seriesId, drawableId);
        }

        // The TypedArrays are recycled once their values have been copied into the map.
        seriesIds.recycle();
        seriesDrawables.recycle();
    }

    public int getDrawableIdBySeriesId(int seriesId) {
        // Returns -1 for any series id that is not in the resources.
        return drawableById.get(seriesId, UNKNOWN_RESOURCE_ID);
    }
}
