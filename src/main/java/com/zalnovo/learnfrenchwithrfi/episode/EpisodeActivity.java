/*
 * Plays one episode's audio and shows its HTML page, with a Next button that steps through further
 * episodes passed in the intent. onCreate reads the intent extras and starts PreparePlayerTask,
 * which picks a downloaded file or the audio URL as the source, prepares the single shared
 * MediaPlayer and builds the page text in the background. Its onPostExecute wires the seek bar and
 * play button and loads the page. When the page finishes, MSWebViewClient calls buttonClick, and
 * while audio plays, startPlayProgressUpdater reposts itself through the handler. The play
 * button's tag is the play/pause state that all of these methods read and update.
 */
package com.zalnovo.learnfrenchwithrfi.episode;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.zalnovo.learnfrenchwithrfi.BaseActivity;
import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.util.DownloadQueue;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EpisodeActivity extends BaseActivity {

    private static final String TAG = EpisodeActivity.class.getSimpleName();

    /**
     * Intent extra keys; EPISODES holds an ArrayList of EpisodePack for the episodes that Next
     * moves through, and the other three describe the episode shown first.
     */
    public static final String WEB_URL = "webUrl";
    public static final String DESCRIPTION = "description";
    public static final String AUDIO_URL = "audioUrl";
    public static final String EPISODES = "episodes";

    private ImageButton buttonPlayStop;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;

    private String webUrl;
    private String audioUrl;
    private String description;
    private WebView webView;
    private ImageButton buttonNext;

    private ArrayList<EpisodePack> episodesPack;
    /**
     * Index into episodesPack of the episode on screen; -1 means the intent's own episode, so the
     * first Next click shows entry 0.
     */
    private int currentEpisodeIndex = -1;

    /**
     * Created while the activity is built on the main thread, so the progress runnable posted here
     * runs on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();

    private final MSWebViewClient webClient = new MSWebViewClient();
    private final WebChromeClient webChromeClient = new WebChromeClient();

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LearnFrenchApplication app = (LearnFrenchApplication)getApplication();
        // Locks orientation by device class, which also keeps the activity from being recreated by
        // rotation during playback.
        setRequestedOrientation(app.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_episode);

        mediaPlayer = new MediaPlayer();

        webUrl = getIntent().getStringExtra(WEB_URL);
        audioUrl = getIntent().getStringExtra(AUDIO_URL);
        description = getIntent().getStringExtra(DESCRIPTION);
        // Must be present, because its size is read just below without a null check.
        episodesPack = getIntent().getParcelableArrayListExtra(EPISODES);
        currentEpisodeIndex = -1;

        seekBar = (SeekBar) findViewById(R.id.seekBar);

        buttonNext = (ImageButton) findViewById(R.id.buttonNext);
        buttonPlayStop = (ImageButton) findViewById(R.id.buttonPlayStop);
        // Tag holds whether the button currently shows "play"
        buttonPlayStop.setTag(true);

        // Captured by the Next listener, so later changes to the list's contents do not change
        // where the button hides.
        final int sizeAvailableEpisodes = episodesPack.size();
        if (sizeAvailableEpisodes > 0) {
            buttonNext.setVisibility(View.VISIBLE);
            buttonNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    currentEpisodeIndex++;

                    // Hides Next on reaching the last entry; with 3 entries, clicks give indexes
                    // 0, 1 and 2, and at 2 the test 3 - 1 == 2 holds.
                    if (sizeAvailableEpisodes - 1 == currentEpisodeIndex) {
                        buttonNext.setVisibility(View.GONE);
                    }

                    EpisodePack e = episodesPack.get(currentEpisodeIndex);

                    webUrl = e.webUrl;
                    audioUrl = e.audioUrl;
                    description = e.description;

                    seekBar.setProgress(0);
                    buttonPlayStop.setImageResource(R.drawable.button_play);
                    buttonPlayStop.setTag(true);

                    // Stops the pending progress tick first so it cannot run against the player
                    // while it is reset; reset returns the player to the idle state, where
                    // setDataSource may be called again.
                    handler.removeCallbacks(notification);
                    mediaPlayer.pause();
                    mediaPlayer.reset();

                    // Reloads both player and page for the new fields; the page load then
                    // auto-starts playback through MSWebViewClient.
                    new PreparePlayerTask().execute();
                }
            });
        } else {
            buttonNext.setVisibility(View.GONE);
        }
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(webChromeClient);

        new PreparePlayerTask().execute();
    }

    /**
     * Treats path as an asset path and reads the whole asset into a buffer sized by available().
     * Returns null if the asset cannot be opened or read.
     */
    private String getWebContent(String path) {

        String text = null;
        AssetManager am = getApplicationContext().getAssets();

        InputStream is = null;
        try {

            is = am.open(path);

            int length = is.available();
            byte[] data = new byte[length];
            is.read(data);
            text = new String(data);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return text;
    }

    /**
     * doInBackground treats -1 as "no downloaded copy recorded for audioUrl".
     */
    private long getDownloadIdByAudioUrl() {
        return DownloadQueue.getDownloadedIdByAudioUrl(this, audioUrl);
    }

    /**
     * Runs once per second while playing: it copies the position in milliseconds to the seek bar
     * and reposts itself. When playback has stopped, for example at the end of the track, it
     * resets the button and bar and does not repost, which ends the loop.
     */
    public void startPlayProgressUpdater() {
        try {
            if (mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                buttonPlayStop.setImageResource(R.drawable.button_pause);
                handler.postDelayed(notification, 1000);
            } else {
                mediaPlayer.pause();
                buttonPlayStop.setImageResource(R.drawable.button_play);
                buttonPlayStop.setTag(true);
                seekBar.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable notification = new Runnable() {
        public void run() {
            startPlayProgressUpdater();
        }
    };

    /**
     * Seeks only while playing; the bar's max is the duration in milliseconds, so its progress is
     * used directly as a position in milliseconds.
     */
    private void seekChange(View v) {
        try {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                mediaPlayer.seekTo(sb.getProgress());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Toggles on the tag: true means the button shows play, so it starts the player and the
     * progress loop; false pauses and cancels the pending tick. The image and tag are flipped
     * before start is attempted.
     */
    private void buttonClick() {
        try {

            if ((Boolean) buttonPlayStop.getTag()) {
                buttonPlayStop.setImageResource(R.drawable.button_pause);
                buttonPlayStop.setTag(false);

                try {
                    mediaPlayer.start();
                    startPlayProgressUpdater();
                } catch (java.lang.IllegalStateException e) {
                    mediaPlayer.pause();
                }

            } else {
                buttonPlayStop.setImageResource(R.drawable.button_play);
                buttonPlayStop.setTag(true);

                handler.removeCallbacks(notification);
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception on click", e);
        }
    }

    /**
     * Prepares the player off the UI thread because prepare() blocks, and returns whether the
     * player is ready together with the HTML text for the page.
     */
    public class PreparePlayerTask extends AsyncTask<Void, Void, Pair<Boolean,String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.loading_progress));
        }

        protected Pair<Boolean,String> doInBackground(Void... v) {

            boolean playerReady = true;

            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            FileDescriptor fd = null;
            ParcelFileDescriptor file = null;

            String content = null;

            // A local downloaded file is opened by its DownloadManager id; if opening fails, fd
            // stays null and the code falls back to streaming audioUrl.
            long downloadId = getDownloadIdByAudioUrl();

            // Prefer an already downloaded file over streaming
            if (downloadId != -1) {
                try {
                    file = dm.openDownloadedFile(downloadId);
                    fd = file.getFileDescriptor();
                } catch (Exception e) {
                    Log.e(TAG, "Could not found file by id: " + downloadId, e);
                }
            }

            // The asset is used as a template; each "%@" is replaced with the episode description.
            if (!TextUtils.isEmpty(webUrl)) {
                String res = getWebContent(webUrl);
                content = res.replace("%@", description);
            }

            try {
                if (fd != null) {
                    mediaPlayer.setDataSource(fd);
                    // The player keeps its own copy of the descriptor, so the file is closed here.
                    file.close();
                } else {
                    mediaPlayer.setDataSource(audioUrl);
                }
                mediaPlayer.prepare();
            } catch (Exception e) {
                Log.e(TAG, "Could not prepare player", e);
                playerReady = false;
            }

            // first is false when setDataSource or prepare threw; second is null when webUrl was
            // empty.
            return new Pair<Boolean,String>(playerReady,content);
        }

        protected void onPostExecute(final Pair<Boolean,String> pair) {
            super.onPostExecute(pair);
            // The screen was left while the episode loaded, and onDestroy has released the player.
            if (mediaPlayer == null) {
                return;
            }

            // Controls are wired only for a prepared player; otherwise the play button keeps
            // whatever listener it already had.
            if (pair.first) {
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        seekChange(v);
                        return false;
                    }
                });

                buttonPlayStop.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        buttonClick();
                    }
                });
            }

            // Closes the dialog from onPreExecute; loading the page then opens a new one through
            // MSWebViewClient.onPageStarted.
            dismissProgressDialog();

            // webUrl is passed as the base URL, so relative references inside the page resolve
            // against the asset path.
            webView.loadDataWithBaseURL(webUrl,pair.second,"text/html","UTF-8",null);
        }
    }

    /**
     * Shows the progress dialog for the whole page load and starts playback once the page is
     * ready.
     */
    private class MSWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();

            // Auto-plays after each page load, but only when the tag says the button shows play;
            // otherwise this click pauses.
            buttonClick();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                showProgressDialog(getString(R.string.loading_progress));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Pauses when the screen is left and removes the pending tick, so no updates run while the
     * activity is stopped and the button shows play on return.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                buttonPlayStop.setImageResource(R.drawable.button_play);
                buttonPlayStop.setTag(true);
                handler.removeCallbacks(notification);
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the player after release is the signal that a still-running PreparePlayerTask
        // checks in onPostExecute.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
