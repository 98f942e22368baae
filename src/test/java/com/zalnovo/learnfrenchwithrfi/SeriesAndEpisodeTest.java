/*
 * Robolectric tests that walk the app from the home screen into a story's series pager and on into
 * episode screens. They check the per-serie pages and the position that is remembered, the extras
 * handed to an episode, and how the episode's page reaches the web view. They also cover when the
 * player becomes usable, and queued downloads that are later played from a local file. The helpers
 * openStory1 and openStory2 click a home button and return the series activity that was started.
 * page scrolls the pager until the wanted serie is attached, and loaded waits for the web view's
 * content. Media info must be registered with playable, or with a provider, before the episode
 * activity starts, because that is when its track is prepared.
 */
package com.zalnovo.learnfrenchwithrfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.episode.EpisodeActivity;
import com.zalnovo.learnfrenchwithrfi.episode.EpisodePack;
import com.zalnovo.learnfrenchwithrfi.series.SeriePage;
import com.zalnovo.learnfrenchwithrfi.series.SeriesActivityForStory1;
import com.zalnovo.learnfrenchwithrfi.series.SeriesActivityForStory2;
import com.zalnovo.learnfrenchwithrfi.stories.StoryPage2;
import com.zalnovo.learnfrenchwithrfi.util.DownloadQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeriesAndEpisodeTest {

    @Test
    public void beginOpensOnePagePerSerieAndTheLastPageShownComesBack() {
        Activity home = AppDriver.launch();
        home.findViewById(R.id.button).performClick();
        Activity series = AppDriver.follow(home);
        assertTrue(series instanceof SeriesActivityForStory1);
        ViewPager pager = (ViewPager) series.findViewById(R.id.pager);
        // Story one has three series, so the adapter reports three pages.
        assertEquals(3, pager.getAdapter().getCount());

        // ViewPager only keeps pages near the current item as children, so page scrolls through
        // the items until the serie with id 1 is attached.
        SeriePage first = page(series, 1);
        assertEquals("L'Affaire du Château | ACTE 1 : L'ARRIVÉE", text(first, R.id.textTop));
        assertEquals("Bienvenue au château", text(first, R.id.textBottom));
        assertEquals(2, ((ListView) first.findViewById(R.id.list)).getCount());

        // The series screen is destroyed while item 2 is shown, so the position must be stored on
        // leaving for the reopened screen to come back at 2.
        pager.setCurrentItem(2);
        AppDriver.controllerOf(series).pause().stop().destroy();
        // Pausing and resuming home runs its resume path again, after which its button is expected
        // to read continue_txt rather than the first label.
        AppDriver.controllerOf(home).pause().resume();
        assertEquals(home.getString(R.string.continue_txt), text(home.findViewById(R.id.pager), R.id.button));
        home.findViewById(R.id.button).performClick();
        Activity again = AppDriver.follow(home);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void storyTwoGetsItsLastEpisodeRowBack() {
        Activity home = AppDriver.launch();
        Activity series = openStory2(home);
        // In story two, the serie with id 4 is the page whose rows are tapped.
        ListView episodes = (ListView) page(series, 4).findViewById(R.id.list);
        AppDriver.tapRow(episodes, 1);
        Intent episode = shadowOf(series).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("story2/MP2.htm", episode.getStringExtra(EpisodeActivity.WEB_URL));

        // Opening story two again must mark the last tapped row, 1, as checked in that serie's
        // list.
        Activity reopened = openStory2(home);
        assertEquals(1, ((ListView) page(reopened, 4).findViewById(R.id.list)).getCheckedItemPosition());
    }

    @Test
    public void episodePlaysWhenItsPageHasLoadedAndNextWalksTheSerie() {
        Activity series = openStory1(AppDriver.launch());
        AppDriver.tapRow((ListView) page(series, 1).findViewById(R.id.list), 0);
        Intent intent = shadowOf(series).getNextStartedActivity();
        String description = intent.getStringExtra(EpisodeActivity.DESCRIPTION);
        // EPISODES holds the episodes after the tapped one: tapping row 0 of a two-row list leaves
        // exactly 1.
        ArrayList<EpisodePack> later = intent.getParcelableArrayListExtra(EpisodeActivity.EPISODES);
        assertEquals(1, later.size());
        // Both tracks are registered with a 60000 ms duration before the activity starts, so
        // preparing either one succeeds.
        playable(intent.getStringExtra(EpisodeActivity.AUDIO_URL));
        playable(later.get(0).audioUrl);

        Activity episode = AppDriver.start(intent);
        WebView web = (WebView) episode.findViewById(R.id.webview);
        ShadowWebView.LoadDataWithBaseURL page = loaded(web, "story1/ADC1.htm");
        // The description extra must be put into the page, and the %@ placeholder must not
        // survive.
        assertTrue(page.data.contains(description));
        assertFalse(page.data.contains("%@"));
        // The seek bar's maximum is taken from the prepared track's duration, here the 60000 given
        // by playable.
        assertEquals(60000, ((SeekBar) episode.findViewById(R.id.seekBar)).getMax());

        View play = episode.findViewById(R.id.buttonPlayStop);
        // Robolectric's web view never finishes loading by itself, so onPageFinished is fired by
        // hand. After that the play button's tag is false (stopped), and a click turns it to true.
        shadowOf(web).getWebViewClient().onPageFinished(web, page.baseUrl);
        assertEquals(false, play.getTag());
        play.performClick();
        assertEquals(true, play.getTag());

        View next = episode.findViewById(R.id.buttonNext);
        // Next loads ADC2, the last of the serie's two episodes, so the next button is then
        // hidden.
        next.performClick();
        loaded(web, "story1/ADC2.htm");
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void aTrackThatCannotBePreparedLeavesTheControlsUnbound() {
        Activity series = openStory1(AppDriver.launch());
        // Row 1's track is not registered with playable in this test, so preparing it fails.
        AppDriver.tapRow((ListView) page(series, 1).findViewById(R.id.list), 1);
        Activity episode = AppDriver.start(shadowOf(series).getNextStartedActivity());

        loaded((WebView) episode.findViewById(R.id.webview), "story1/ADC2.htm");
        // A failed preparation must leave the play button with no click listener and must not
        // close the episode screen.
        assertNull(shadowOf((View) episode.findViewById(R.id.buttonPlayStop)).getOnClickListener());
        assertFalse(episode.isFinishing());
    }

    @Test
    public void downloadQueuesTheSerieToastsWhenAllAreDoneAndTheEpisodeThenPlaysTheFile() throws IOException {
        Activity home = AppDriver.launch();
        Activity series = openStory1(home);
        SeriePage first = page(series, 1);
        // The receiver count is taken before the click, so the later check shows that the
        // completion receiver is gone once every download is done.
        int listening = downloadReceivers(series);
        first.findViewById(R.id.buttonDownload).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) series.getSystemService(Context.DOWNLOAD_SERVICE));
        // One DownloadManager request is made per episode in the serie: two here.
        assertEquals(2, downloads.getRequestCount());
        assertEquals(View.GONE, first.findViewById(R.id.buttonDownload).getVisibility());
        ListView episodes = (ListView) first.findViewById(R.id.list);
        // For each episode, the test finds the id that DownloadQueue stored for its URL, checks
        // the request points at that URL, and checks that no toast has appeared yet. It then
        // broadcasts completion and idles so the receiver runs. Only after the second broadcast is
        // download_done shown.
        for (int i = 0; i < 2; i++) {
            String url = ((com.zalnovo.learnfrenchwithrfi.model.Episode) episodes.getItemAtPosition(i)).getTrackUrl().getValue();
            long id = DownloadQueue.getDownloadedIdByAudioUrl(series, url);
            assertEquals(url, shadowOf(downloads.getRequest(id)).getUri().toString());
            assertEquals(0, ShadowToast.shownToastCount());
            series.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            AppDriver.idle();
        }
        assertEquals(series.getString(R.string.download_done), ShadowToast.getTextOfLatestToast());
        assertEquals(listening, downloadReceivers(series));

        // A temp file is served for every download id by DownloadedFiles under the authority
        // downloads.
        File track = File.createTempFile("track", ".mp3");
        DownloadedFiles.file = track;
        Robolectric.setupContentProvider(DownloadedFiles.class, "downloads");
        final List<DataSource> prepared = new ArrayList<DataSource>();
        // The provider accepts any data source and reports 30000 ms, so whatever the player
        // prepares is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            prepared.add(source);
            return new ShadowMediaPlayer.MediaInfo(30000, 0);
        });
        AppDriver.tapRow(episodes, 0);
        Activity episode = AppDriver.start(shadowOf(series).getNextStartedActivity());
        loaded((WebView) episode.findViewById(R.id.webview), "story1/ADC1.htm");
        assertEquals(1, prepared.size());
        String firstUrl = ((com.zalnovo.learnfrenchwithrfi.model.Episode) episodes.getItemAtPosition(0)).getTrackUrl().getValue();
        // The prepared source must differ from the remote URL, so the local file is what gets
        // played. The 30000 maximum confirms the provider's info was used rather than the 60000
        // from playable.
        assertNotEquals(DataSource.toDataSource(firstUrl), prepared.get(0));
        assertEquals(30000, ((SeekBar) episode.findViewById(R.id.seekBar)).getMax());

        // After a completed download, reopening story one still hides the serie's download button.
        Activity reopened = openStory1(home);
        assertEquals(View.GONE, page(reopened, 1).findViewById(R.id.buttonDownload).getVisibility());
    }

    @Test
    public void leavingAnEpisodeBeforeItsResultArrivesIsQuiet() {
        Activity series = openStory1(AppDriver.launch());
        AppDriver.tapRow((ListView) page(series, 1).findViewById(R.id.list), 0);
        Intent intent = shadowOf(series).getNextStartedActivity();
        playable(intent.getStringExtra(EpisodeActivity.AUDIO_URL));
        // AsyncTasks are collected instead of run, so the episode's loading work runs only when
        // the test calls it.
        List<Runnable> loading = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        Activity episode = AppDriver.start(intent);

        // Running the task's background part posts its result to the main looper. That result is
        // delivered only at idle, after the screen has been destroyed.
        loading.get(0).run();
        AppDriver.controllerOf(episode).pause().stop().destroy();
        AppDriver.idle();

        // A result that arrives after destroy must not bind the play button and must not throw.
        assertNull(shadowOf((View) episode.findViewById(R.id.buttonPlayStop)).getOnClickListener());
    }

    /**
     * The count of receivers registered on the application for download-complete broadcasts.
     */
    private static int downloadReceivers(Activity activity) {
        return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    /** The download provider's side: every downloaded id opens the same local file. */
    public static class DownloadedFiles extends ContentProvider {
        /**
         * The test sets this before setupContentProvider, and openFile reads it on each call.
         */
        static File file;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // uri and mode are ignored, so every id opens the same file read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The remaining operations do no work and return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Activity openStory1(Activity home) {
        home.findViewById(R.id.button).performClick();
        return AppDriver.follow(home);
    }

    /**
     * Home's pager is searched among its attached children for the StoryPage2, and the button
     * inside it is clicked.
     */
    static Activity openStory2(Activity home) {
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof StoryPage2) {
                pages.getChildAt(i).findViewById(R.id.button).performClick();
            }
        }
        Activity series = AppDriver.follow(home);
        assertTrue(series instanceof SeriesActivityForStory2);
        return series;
    }

    /** The page of a serie, brought into the pager first. */
    static SeriePage page(Activity series, int serieId) {
        // Each item is visited in turn. If no attached page carries the serie id, an
        // AssertionError names that id.
        ViewPager pager = (ViewPager) series.findViewById(R.id.pager);
        for (int item = 0; item < pager.getAdapter().getCount(); item++) {
            pager.setCurrentItem(item);
            for (int i = 0; i < pager.getChildCount(); i++) {
                SeriePage page = (SeriePage) pager.getChildAt(i);
                if (page.getActSerie().getSerieId() == serieId) {
                    return page;
                }
            }
        }
        throw new AssertionError("no page for serie " + serieId);
    }

    private static void playable(String url) {
        // Registers a 60000 ms track with no preparation delay for the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Waits for the episode's page to be handed to the web view. */
    private static ShadowWebView.LoadDataWithBaseURL loaded(WebView web, String url) {
        // Waits until the latest loadDataWithBaseURL call used this base URL, then returns it so
        // callers can inspect the data.
        AppDriver.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && url.equals(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl));
        return shadowOf(web).getLastLoadDataWithBaseURL();
    }

    static String text(View parent, int id) {
        // The view found under id must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
