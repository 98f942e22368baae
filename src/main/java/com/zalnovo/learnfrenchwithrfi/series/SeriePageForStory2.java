/*
 * Story 2 variant of the series page. Episode pages live under "story2" with the MP prefix,
 * purchase state comes from the story 2 flag in PurchaseHolder, and the last episode position is
 * stored per series for story 2. The constructor marks story index 1 as active in StoryCaseHolder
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
public class SeriePageForStory2 extends SeriePage {


    private static final String FOLDER = "story2";

    public SeriePageForStory2(Context context, SeriesPurchaser seriesPurchaser, ActSerie actSerie, int id) {
        super(context, seriesPurchaser, actSerie, id);
        StoryCaseHolder.getInstance().setActiveStoryIndex(1);
    }

    @Override
    protected String getWebUrlForEpisodeId(int episodeId) {
        // Example: episode 7 gives "story2/MP7.htm".
        String fileName = "/MP" + episodeId + ".htm";
        return FOLDER + fileName;
    }

    @Override
    protected boolean isSeriesOfStoryPurchased() {
        return PurchaseHolder.isStory2Purchased(getContext());
    }

    @Override
    protected void saveLastEpisodePosition(int position) {
        LastSerieHolder.saveLastEpisodePositionForStory2(getContext(), serieId, position);
    }

    @Override
    protected int getLastEpisodePosition() {
        return LastSerieHolder.getLastEpisodePositionForStory2(getContext(), serieId);
    }

}
