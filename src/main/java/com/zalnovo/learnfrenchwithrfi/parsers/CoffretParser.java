/*
 * Builds a StoryCase from a pull parser in one forward pass over the XML events. Boolean flags
 * follow which coffret, act, serie or episode element is open, so a shared tag such as name or
 * descriptions goes to the innermost open element. Acts and series are attached when their end
 * tags are reached. Episodes are collected by id while the document is read and are only linked to
 * their series after the loop, so the episodes of a serie can be defined anywhere in the document.
 */
package com.zalnovo.learnfrenchwithrfi.parsers;

import android.annotation.SuppressLint;
import android.content.res.XmlResourceParser;

import com.zalnovo.learnfrenchwithrfi.model.Act;
import com.zalnovo.learnfrenchwithrfi.model.Episode;
import com.zalnovo.learnfrenchwithrfi.model.LanguageStratagyAwareField;
import com.zalnovo.learnfrenchwithrfi.model.Serie;
import com.zalnovo.learnfrenchwithrfi.model.StoryCase;
import com.zalnovo.learnfrenchwithrfi.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays")
public class CoffretParser {

    private static final String TAG_GLOBAL = "global";
    private static final String TAG_COFFRET = "coffret";
    private static final String TAG_NAME = "name";
    private static final String TAG_DESCRIPTIONS = "descriptions";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_ACTS = "acts";
    private static final String TAG_ACT = "act";
    private static final String TAG_SERIES = "series";
    private static final String TAG_SERIE = "serie";
    private static final String TAG_EPISODES = "episodes";
    private static final String TAG_EPISODE = "episode";
    private static final String TAG_AUDIO = "audio";
    private static final String TAG_TRACK_URL = "trackURL";
    private static final String ATTRIBUTE_LANG = "lang";
    private static final String ATTRIBUTE_COFFRET_ID = "coffretId";
    private static final String ATTRIBUTE_ACT_ID = "acteId";
    private static final String ATTRIBUTE_SERIE_ID = "serieId";
    private static final String ATTRIBUTE_EPISODE_ID = "episodeId";

    public static StoryCase parse(XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        StoryCase coffret = null;
        Act act = null;
        Serie serie = null;
        Episode episode = null;
        LanguageStratagyAwareField<String> description = null;
        LanguageStratagyAwareField<String> trackUrl = null;

        // These three maps hold the serie-to-episode links until the whole document has been read.
        // A repeated id replaces the earlier entry.
        HashMap<Integer, ArrayList<Integer>> serieToEpisodesMapping = new HashMap<Integer, ArrayList<Integer>>();
        HashMap<Integer, Episode> episodeIdToEpisodesMapping = new HashMap<Integer, Episode>();
        HashMap<Integer, Serie> serieIdToSerieMapping = new HashMap<Integer, Serie>();

        // These flags and the current-object variables decide where shared child tags go. Each
        // flag is set at its start tag and cleared at its end tag.
        boolean inCoffret = false;
        boolean inAct = false;
        boolean inSerie = false;
        boolean inEpisode = false;

        // Each branch below handles the current event. The single next() call at the end of the
        // loop moves the parser to the following event.
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

            if (XmlResourceParser.START_TAG == parser.getEventType()) {

                String tagName = parser.getName();

                if (TAG_GLOBAL.equals(tagName)) {
                    // NOP
                } else if (TAG_COFFRET.equals(tagName)) {
                    coffret = new StoryCase();
                    // The lang attribute is a comma-separated list, so "fr, en" registers "fr" and
                    // "en". No current language is chosen here.
                    String[] languges = ParserUtil.getAttributeValue(parser,
                            ATTRIBUTE_LANG).split(",");
                    for (String language : languges) {
                        coffret.getLanguageStrategy().addLanguage(
                                language.trim());
                    }
                    coffret.setId(ParserUtil.getAttributeValue(parser,
                            ATTRIBUTE_COFFRET_ID));
                    inCoffret = true;
                } else if (TAG_NAME.equals(tagName)) {
                    // nextText leaves the parser on the closing name tag, and the loop's next()
                    // then steps past it. As a result, the end-tag branch never sees name,
                    // description, trackURL or a serie's episodes.
                    String name = parser.nextText();
                    if (inEpisode) {
                        episode.setName(name);
                    } else if (inSerie) {
                        serie.setName(name);
                    } else if (inAct) {
                        act.setName(name);
                    } else if (inCoffret) {
                        coffret.setName(name);
                    }
                } else if (TAG_DESCRIPTIONS.equals(tagName)) {
                    // This assumes the coffret start tag has already been seen, because the field
                    // needs the coffret's language strategy.
                    description = new LanguageStratagyAwareField<String>(
                            coffret.getLanguageStrategy());
                } else if (TAG_DESCRIPTION.equals(tagName)) {
                    String language = ParserUtil.getAttributeValue(parser,
                            ATTRIBUTE_LANG);
                    // Description text is trimmed, unlike trackURL text.
                    String value = parser.nextText().trim();
                    description.addValue(language, value);
                } else if (TAG_ACTS.equals(tagName)) {
                    // NOP
                } else if (TAG_ACT.equals(tagName)) {
                    act = new Act();
                    act.setId(Integer.parseInt(ParserUtil.getAttributeValue(
                            parser, ATTRIBUTE_ACT_ID)));
                    inAct = true;
                } else if (TAG_SERIES.equals(tagName)) {
                    // NOP
                } else if (TAG_SERIE.equals(tagName)) {
                    serie = new Serie();
                    serie.setId(Integer.parseInt(ParserUtil.getAttributeValue(
                            parser, ATTRIBUTE_SERIE_ID)));
                    inSerie = true;
                } else if (TAG_EPISODES.equals(tagName)) {
                    if (inSerie) {
                        // Inside a serie, the episodes element holds a comma-separated list of
                        // ids, for example "3, 4" becomes [3, 4]. Text that is not an integer
                        // throws NumberFormatException. Outside a serie the element is skipped.
                        String[] episodesIds = parser.nextText().split(",");
                        ArrayList<Integer> seriesEpisodesIds = new ArrayList<Integer>();
                        for (String seriesEpisodeId : episodesIds) {
                            seriesEpisodesIds.add(Integer
                                    .parseInt(seriesEpisodeId.trim()));
                        }
                        serieToEpisodesMapping.put(serie.getId(),
                                seriesEpisodesIds);
                    }
                } else if (TAG_EPISODE.equals(tagName)) {
                    episode = new Episode();
                    episode.setId(Integer.parseInt(ParserUtil
                            .getAttributeValue(parser, ATTRIBUTE_EPISODE_ID)));
                    inEpisode = true;
                } else if (TAG_AUDIO.equals(tagName)) {
                    trackUrl = new LanguageStratagyAwareField<String>(
                            coffret.getLanguageStrategy());
                } else if (TAG_TRACK_URL.equals(tagName)) {
                    String language = ParserUtil.getAttributeValue(parser,
                            ATTRIBUTE_LANG);
                    String value = parser.nextText();
                    trackUrl.addValue(language, value);
                }

            } else if (XmlResourceParser.END_TAG == parser.getEventType()) {
                String tagName = parser.getName();
                if (TAG_COFFRET.equals(tagName)) {
                    inCoffret = false;
                } else if (TAG_DESCRIPTIONS.equals(tagName)) {
                    // A descriptions block that sits inside an act but not inside a serie or
                    // episode matches none of these branches, so it is thrown away.
                    if (inEpisode) {
                        episode.setDescription(description);
                    } else if (inSerie) {
                        serie.setDescription(description);
                    } else if (inCoffret) {
                        coffret.setDescription(description);
                    }
                    description = null;
                } else if (TAG_SERIE.equals(tagName)) {
                    // The act must still be open here, because every serie is added to the act
                    // that contains it as well as to the id map used for linking.
                    act.addSerie(serie.getId(), serie);
                    serieIdToSerieMapping.put(serie.getId(), serie);
                    serie = null;
                    inSerie = false;
                } else if (TAG_ACT.equals(tagName)) {
                    coffret.addAct(act.getId(), act);
                    act = null;
                    inAct = false;
                } else if (TAG_AUDIO.equals(tagName)) {
                    // The audio tag is expected inside an episode, because the track field goes
                    // onto the current episode.
                    episode.setTrackUrl(trackUrl);
                    trackUrl = null;
                } else if (TAG_EPISODE.equals(tagName)) {
                    episodeIdToEpisodesMapping.put(episode.getId(), episode);
                    episode = null;
                    inEpisode = false;

                }
            }
            parser.next();
        }

        // Each serie gets its episodes in the order its id list gives them. If an id has no
        // matching episode element, HashMap.get returns null and null is added to the list.
        for (Map.Entry<Integer, Serie> serieEntry : serieIdToSerieMapping
                .entrySet()) {
            Integer currentSerieId = serieEntry.getKey();
            Serie currentSerie = serieEntry.getValue();
            // A serie with no episodes element keeps an empty episode list.
            if (!serieToEpisodesMapping.containsKey(currentSerieId)) {
                continue;
            }
            for (Integer episodeId : serieToEpisodesMapping
                    .get(currentSerieId)) {
                currentSerie.getEpisodes().add(
                        episodeIdToEpisodesMapping.get(episodeId));
            }
        }
        return coffret;
    }
}
