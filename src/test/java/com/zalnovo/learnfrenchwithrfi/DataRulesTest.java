/*
 * Checks the data layer with no screen: CoffretParser and QuizesParser turn XML into the model,
 * and the last-episode positions and download records are saved and read back through the app's
 * context. Robolectric supplies the context and the bundled XML resources; one test feeds the
 * parser a document built from a string instead.
 */
package com.zalnovo.learnfrenchwithrfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.zalnovo.learnfrenchwithrfi.model.Episode;
import com.zalnovo.learnfrenchwithrfi.model.Group;
import com.zalnovo.learnfrenchwithrfi.model.Question;
import com.zalnovo.learnfrenchwithrfi.model.Quiz;
import com.zalnovo.learnfrenchwithrfi.model.Serie;
import com.zalnovo.learnfrenchwithrfi.model.StoryCase;
import com.zalnovo.learnfrenchwithrfi.parsers.CoffretParser;
import com.zalnovo.learnfrenchwithrfi.parsers.QuizesParser;
import com.zalnovo.learnfrenchwithrfi.util.DownloadQueue;
import com.zalnovo.learnfrenchwithrfi.util.LastSerieHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void episodesJoinTheirSerieByTheListedIdsWhateverTheFileOrder() throws Exception {
        // The box is switched to Spanish after parsing, so the language-aware values read below
        // give their Spanish text.
        StoryCase box = CoffretParser.parse(context.getResources().getXml(R.xml.coffrets_adc));
        box.getLanguageStrategy().setLanguge("es");

        // Act 2, serie 3: acts and series are looked up by id, not by position.
        Serie serie = box.getActById(2).getSeries().get(3);
        List<Integer> ids = new ArrayList<Integer>();
        for (Episode episode : serie.getEpisodes()) {
            ids.add(episode.getId());
        }
        // Episodes 5 and 6 join this serie in the listed order, whatever order the file has them
        // in.
        assertEquals("[5, 6]", ids.toString());
        assertEquals("Les suspects", serie.getName());
        // The name stays as written, while the track URL and the box description follow the chosen
        // language.
        assertTrue(serie.getEpisodes().get(0).getTrackUrl().getValue().endsWith("_es.mp3"));
        assertTrue(box.getDescription().getValue().startsWith("Claire, una joven"));
    }

    @Test
    public void aSerieThatListsNoEpisodesIsKeptEmpty() throws Exception {
        XmlPullParser xml = Xml.newPullParser();
        // A minimal box with one serie that lists no episodes.
        xml.setInput(new StringReader("<global><coffret coffretId=\"x\" lang=\"en\"><acts><act acteId=\"1\"><series>"
                + "<serie serieId=\"1\"><name>Soon</name></serie></series></act></acts></coffret></global>"));
        // CoffretParser takes an XmlResourceParser, so a dynamic proxy forwards each call to the
        // plain pull parser by method name and parameter types; a method the pull parser lacks
        // would make the call fail.
        XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> xml.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(xml, args));

        StoryCase box = CoffretParser.parse(parser);

        // The serie is kept with an empty episode list rather than dropped.
        assertTrue(box.getActById(1).getSeries().get(1).getEpisodes().isEmpty());
    }

    @Test
    public void quizNamesAndDescriptionsLandOnTheirOwnElement() throws Exception {
        // The quiz of serie 2, found through the serie-to-quiz map.
        Quiz quiz = QuizesParser.parse(context.getResources().getXml(R.xml.quizz_adc)).getSerieIdToQuizMapping().get(2);

        assertTrue(quiz.getName(), quiz.getName().startsWith("Quiz 2 :"));
        // firstEntry is the group with the lowest id, since groups sit in a TreeMap.
        Group first = quiz.getGroups().firstEntry().getValue();
        assertEquals("Vocabulaire", first.getName());
        // Question 4 of that group, found by its id key.
        Question question = first.getQuestions().get(4);
        assertTrue(question.getDescription(), question.getDescription().endsWith("?"));
        assertEquals(3, question.getAnswers().size());
    }

    @Test
    public void eachBoxKeepsOneLastEpisodePosition() {
        // Each box holds a position for one serie only; asking with another serie id gives -1.
        LastSerieHolder.saveLastEpisodePositionForStory1(context, 1, 1);
        LastSerieHolder.saveLastEpisodePositionForStory2(context, 4, 0);
        assertEquals(1, LastSerieHolder.getLastEpisodePositionForStory1(context, 1));
        assertEquals(0, LastSerieHolder.getLastEpisodePositionForStory2(context, 4));
        assertEquals(-1, LastSerieHolder.getLastEpisodePositionForStory1(context, 4));

        // A save for another serie of story 1 replaces the earlier one, so serie 1 then reads -1,
        // while story 2's entry is untouched.
        LastSerieHolder.saveLastEpisodePositionForStory1(context, 2, 0);
        assertEquals(-1, LastSerieHolder.getLastEpisodePositionForStory1(context, 1));
        assertEquals(0, LastSerieHolder.getLastEpisodePositionForStory2(context, 4));
    }

    @Test
    public void downloadIdsAreKeptByUrlAndPagesByTheirKey() {
        // Download ids are found by the exact audio URL, an unknown URL gives -1, and a serie page
        // counts as downloaded only once saved by its key.
        DownloadQueue.saveDownloadedId(context, "http://localhost/a.mp3", 7);
        DownloadQueue.saveDownloadedSeriePage(context, 12);

        assertEquals(7, DownloadQueue.getDownloadedIdByAudioUrl(context, "http://localhost/a.mp3"));
        assertEquals(-1, DownloadQueue.getDownloadedIdByAudioUrl(context, "http://localhost/b.mp3"));
        assertTrue(DownloadQueue.isSeriePageDownloaded(context, 12));
        assertFalse(DownloadQueue.isSeriePageDownloaded(context, 1));
    }
}
