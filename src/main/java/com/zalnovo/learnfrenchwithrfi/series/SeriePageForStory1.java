/*
 * Story 1 variant of the series page. Episode pages live under "story1" with the ADC prefix,
 * purchase state comes from the story 1 flag in PurchaseHolder, and the last episode position is
 * stored per series for story 1. The constructor marks story index 0 as active in StoryCaseHolder
 * after the base page is built.
 */
package com.zalnovo.learnfrenchwithrfi.series;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalnovo.learnfrenchwithrfi.billing.SeriesPurchaser;
import com.zalnovo.learnfrenchwithrfi.model.ActSerie;
import com.zalnovo.learnfrenchwithrfi.util.LastSerieHolder;
import com.zalnovo.learnfrenchwithrfi.util.PurchaseHolder;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

@SuppressLint("ViewConstructor")
public class SeriePageForStory1 extends SeriePage {


    private static final String FOLDER = "story1";

    public SeriePageForStory1(Context context, SeriesPurchaser seriesPurchaser, ActSerie actSerie, int id) {
        super(context, seriesPurchaser, actSerie, id);
        StoryCaseHolder.getInstance().setActiveStoryIndex(0);
    }

    @Override
    protected String getWebUrlForEpisodeId(int episodeId) {
        // Example: episode 7 gives "story1/ADC7.htm".
        String fileName = "/ADC" + episodeId + ".htm";
        return FOLDER + fileName;
    }

    @Override
    protected boolean isSeriesOfStoryPurchased() {
        return PurchaseHolder.isStory1Purchased(getContext());
    }

    @Override
    protected void saveLastEpisodePosition(int position) {
        LastSerieHolder.saveLastEpisodePositionForStory1(getContext(), serieId, position);
    }

    @Override
    protected int getLastEpisodePosition() {
        return LastSerieHolder.getLastEpisodePositionForStory1(getContext(), serieId);
    }

}
