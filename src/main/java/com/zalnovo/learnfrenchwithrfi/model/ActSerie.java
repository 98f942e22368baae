/*
 * A plain holder that ties one serie of one act of a story to its display names, its serie id and
 * its list of episodes. Every field has a getter and a setter. The constructor keeps the given
 * episode list by reference, so later changes to that list show through getEpisodes.
 */
package com.zalnovo.learnfrenchwithrfi.model;

import java.util.ArrayList;

/**
 * <p>
 * An entry point to one serie of one act of a story.
 * </p>
 * 
 */
public class ActSerie {

    private String storyName;
    private String actName;
    private String serieName;
    private ArrayList<Episode> episodes;
    private int serieId;

    public ActSerie(String storyName, String actName, String serieName,
            int serieId, ArrayList<Episode> episodes) {
        super();
        this.storyName = storyName;
        this.actName = actName;
        this.serieName = serieName;
        this.serieId = serieId;
        this.episodes = episodes;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getSerieName() {
        return serieName;
    }

    public void setSerieName(String serieName) {
        this.serieName = serieName;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<Episode> episodes) {
        this.episodes = episodes;
    }

    /**
     * The hash is built from the act, serie and story names only, so serieId and episodes do not
     * affect it. It starts at 31 and folds in each name with a 31 multiplier, and a null name
     * counts as 0. For example, with all three names null the hash is 31, then 31*31 = 961, then
     * 31*961 = 29791.
     */
    @Override
    public int hashCode() {
        int hash = 31 + ((actName == null) ? 0 : actName.hashCode());
        hash = 31 * hash + ((serieName == null) ? 0 : serieName.hashCode());
        hash = 31 * hash + ((storyName == null) ? 0 : storyName.hashCode());
        return hash;
    }

    public int getSerieId() {
        return serieId;
    }

    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }
}
