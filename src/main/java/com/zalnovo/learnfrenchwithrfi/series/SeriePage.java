/*
 * Builds the page for one act series: a header with background and title, a purchase panel, quiz
 * and download buttons, and the episode list. Subclasses supply the story-specific parts: the
 * episode web path, the purchase check, and storage of the last opened episode position. Tapping
 * an episode saves its position and opens EpisodeActivity with that episode and all the ones after
 * it. The download button queues every episode track with DownloadManager and records the ids in a
 * static list, and a receiver closes the progress dialog when that list empties.
 */
package com.zalnovo.learnfrenchwithrfi.series;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.billing.SeriesPurchaser;
import com.zalnovo.learnfrenchwithrfi.episode.EpisodeActivity;
import com.zalnovo.learnfrenchwithrfi.episode.EpisodePack;
import com.zalnovo.learnfrenchwithrfi.model.ActSerie;
import com.zalnovo.learnfrenchwithrfi.model.Episode;
import com.zalnovo.learnfrenchwithrfi.quiz.QuizActivity;
import com.zalnovo.learnfrenchwithrfi.util.DownloadQueue;
import com.zalnovo.learnfrenchwithrfi.util.PurchasedItemsListenersHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public abstract class SeriePage extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PurchasedItemsListenersHolder.PurchasedItemListener {

    private Button quiz;
    private TextView textBottom;
    private ArrayList<Episode> episodes;
    private ListView list;
    /**
     * Stays -1 until initComponent copies it from actSerie; subclasses key the saved episode
     * position by it.
     */
    protected int serieId = -1;
    private View seriesNotAvailable;
    private ActSerie actSerie;
    private SeriesPurchaser seriesPurchaser;

    private Button download;
    private ProgressDialog progressDialog;
    /**
     * Static, so pending download ids are shared by every page, and any page's receiver removes
     * ids it receives.
     */
    private static List<Long> currentDownloads = new ArrayList<Long>();

    /**
     * A page with id 0 or 1 never shows the purchase panel.
     */
    private int id;

    public SeriePage(Context context, SeriesPurchaser seriesPurchaser, ActSerie actSerie, int id) {
        super(context);
        this.actSerie = actSerie;
        this.seriesPurchaser = seriesPurchaser;
        this.id = id;
        // initComponent calls the abstract hooks, so subclass overrides run before the subclass
        // constructor body does.
        initComponent(context);
    }

    private void initComponent(Context context) {
        View page = LayoutInflater.from(getContext()).inflate(R.layout.serie_page, this);

        // The cast requires the application context to be LearnFrenchApplication, whose mapper
        // picks the header background by series id.
        int headerBackgroundDrawableId = ((LearnFrenchApplication) context.getApplicationContext()).getSeriesToTitleDrawableIdMapper().getDrawableIdBySeriesId(actSerie.getSerieId());
        View headerLayout = findViewById(R.id.frame);
        headerLayout.setBackgroundResource(headerBackgroundDrawableId);

        TextView textTop = (TextView) page.findViewById(R.id.textTop);
        // String.valueOf turns a null story name into "null" instead of throwing. Example: story
        // "A" and act "act 1" give "A | ACT 1".
        textTop.setText(new StringBuilder(String.valueOf(actSerie.getStoryName()))
                .append(" | ")
                .append(actSerie.getActName().toUpperCase())
                .toString());

        textBottom = (TextView) page.findViewById(R.id.textBottom);
        seriesNotAvailable = page.findViewById(R.id.purchase_layout);
        // Only pages with id above 1 can be locked, and the purchase button gets a listener only
        // when the panel is visible.
        if (id > 1) {
            if (isSeriesOfStoryPurchased()) {
                seriesNotAvailable.setVisibility(View.GONE);
            } else {
                seriesNotAvailable.setVisibility(View.VISIBLE);
                Button purchase = (Button) page.findViewById(R.id.buttonPurchase);
                purchase.setOnClickListener(this);
            }
        } else {
            seriesNotAvailable.setVisibility(View.GONE);
        }

        // A series named "hidden", in any letter case, shows an empty bottom line.
        textBottom.setText("hidden".equalsIgnoreCase(actSerie.getSerieName()) ? "" : actSerie.getSerieName());
        quiz = (Button) page.findViewById(R.id.buttonQuizz);
        quiz.setOnClickListener(this);

        download = (Button) page.findViewById(R.id.buttonDownload);
        download.setOnClickListener(this);

        // The downloaded flag is keyed by actSerie.hashCode(), the same key that
        // saveDownloadedSeriePage writes after queuing.
        boolean isTracksDownloaded = DownloadQueue.isSeriePageDownloaded(getContext(), actSerie.hashCode());
        download.setVisibility(isTracksDownloaded ? View.GONE : View.VISIBLE);

        if (isTracksDownloaded)
            hideDownloadButton();
        else
            download.setVisibility(View.VISIBLE);

        episodes = actSerie.getEpisodes();
        // Must be assigned before getLastEpisodePosition below, because subclasses look up the
        // saved position by serieId.
        serieId = actSerie.getSerieId();

        list = (ListView) page.findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new EpisodesAdapter(getContext(), episodes));
        list.setOnItemClickListener(this);
        int lastPosition = getLastEpisodePosition();
        // -1 means no saved position; otherwise that row is checked and scrolled into view.
        if (lastPosition != -1) {
            list.setItemChecked(lastPosition, true);
            list.setSelection(lastPosition);
            list.requestFocus();
        }
    }

    private void hideDownloadButton() {
        download.setVisibility(View.GONE);
        // The cast assumes the quiz button sits in a LinearLayout; its side margins are set to 120
        // pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) quiz.getLayoutParams();
        lp.setMargins(120, 0, 120, 0);
        quiz.setLayoutParams(lp);
    }

    @Override
    public void onItemPurchased(String itemId) {
        // Sets the name without the "hidden" check made in initComponent, and hides the panel
        // whatever itemId is.
        textBottom.setText(actSerie.getSerieName());
        seriesNotAvailable.setVisibility(View.GONE);
    }

    private void showProgressDialog() {

        // The dialog is created once and reused; showDownload sets it to null, so the next
        // download builds a fresh one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            progressDialog.setMessage(getContext().getResources().getString(R.string.loading_progress));
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // This local shadows the id field and holds the clicked view's id.
        int id = v.getId();
        if (R.id.buttonDownload == id) {

            showProgressDialog();

            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

            // Dismisses the progress dialog once every queued download has completed
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        // A missing extra gives 0, which matches no queued id.
                        long downloadId = intent.getLongExtra(
                                DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                        if (currentDownloads.contains(downloadId)) {
                            // The cast to Long selects remove(Object) rather than remove(int
                            // index).
                            currentDownloads.remove((Long) downloadId);
                            // Example: with three ids queued, the third completion empties the
                            // list, which dismisses the dialog and shows the done toast.
                            if (currentDownloads.size() == 0) {
                                SeriePage.this.showDownload();
                            }
                        }
                        // With nothing left to wait for, this receiver is done.
                        if (currentDownloads.isEmpty()) {
                            ((Activity) getContext()).unregisterReceiver(this);
                        }
                    }
                }
            };

            ((Activity) getContext()).registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            try {
                for (Episode episode : episodes) {
                    String audioUrl = episode.getTrackUrl().getValue().trim();
                    Uri source = Uri.parse(audioUrl);
                    DownloadManager.Request request = new DownloadManager.Request(source);
                    // Downloads may use Wi-Fi or mobile data, but roaming is refused below.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("LearnFrench Download");
                    request.setDescription(audioUrl);
                    // The id returned by enqueue is kept both in currentDownloads for the receiver
                    // and in DownloadQueue under this URL.
                    long downloadedId = dm.enqueue(request);
                    currentDownloads.add(downloadedId);

                    DownloadQueue.saveDownloadedId(getContext(), audioUrl, downloadedId);
                }

                // The page is marked downloaded once every request is queued, before any download
                // completes.
                DownloadQueue.saveDownloadedSeriePage(getContext(), actSerie.hashCode());
                hideDownloadButton();

            } catch (Exception e) {
                e.printStackTrace();
                // What failed to queue never completes, so the dialog is closed and the user told
                // here; a receiver left with nothing queued is dropped.
                if (currentDownloads.isEmpty()) {
                    ((Activity) getContext()).unregisterReceiver(receiver);
                }
                progressDialog.dismiss();
                Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.buttonQuizz == id) {
            showQuiz();
        } else if (R.id.buttonPurchase == id) {
            if (seriesPurchaser != null) {
                // The purchase is made by series id; with no purchaser, only a toast is shown.
                seriesPurchaser.purchase(serieId);
            } else {
                Toast.makeText(getContext(), "Need to purchase", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Runs when the last pending download completes; any exception from the dialog or toast is
     * printed and swallowed.
     */
    private void showDownload() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Toast.makeText(getContext(), R.string.download_done, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuiz() {
        try {
            // The quiz intent is built by QuizActivity.forQuiz from the series id.
            getContext().startActivity(QuizActivity.forQuiz(getContext(), serieId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the episode from the list adapter, and a null item is ignored.
        Episode episode = (Episode) parent.getItemAtPosition(position);
        if (episode != null) {
            saveLastEpisodePosition(position);
            parent.setSelection(position);
            String audioUrl = episode.getTrackUrl().getValue().trim();
            String webUrl = getWebUrlForEpisodeId(episode.getId());
            String description = episode.getDescription().getValue();
            ArrayList<EpisodePack> episodesPack = new ArrayList<EpisodePack>();
            // Packs every episode after the tapped one, in list order. Example: tapping position 2
            // of 5 passes the episodes at indices 3 and 4.
            for (int i = position + 1; i < episodes.size(); i++) {
                Episode e = episodes.get(i);
                EpisodePack ep = new EpisodePack(e.getTrackUrl().getValue().trim(), getWebUrlForEpisodeId(e.getId()), e.getDescription().getValue());
                episodesPack.add(ep);
            }
            startEpisodeActivity(audioUrl, webUrl, description, episodesPack);
        }
    }

    private void startEpisodeActivity(String audioUrl, String webUrl, String description, ArrayList<EpisodePack> episodesPack) {
        try {
            Intent i = new Intent(getContext(), EpisodeActivity.class);
            i.putExtra(EpisodeActivity.AUDIO_URL, audioUrl);
            i.putExtra(EpisodeActivity.WEB_URL, webUrl);
            i.putExtra(EpisodeActivity.DESCRIPTION, description);
            // EpisodePack must be Parcelable to travel in this extra.
            i.putParcelableArrayListExtra(EpisodeActivity.EPISODES, episodesPack);
            getContext().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears choices first, so a stale checked row is unchecked when the saved position has
     * changed or is -1.
     */
    public void updateState() {
        int lastPosition = getLastEpisodePosition();
        list.clearChoices();
        if (lastPosition != -1) {
            list.setItemChecked(lastPosition, true);
            list.setSelection(lastPosition);
            list.requestFocus();
        }

    }

    public ActSerie getActSerie() {
        return actSerie;
    }

    /**
     * Story-specific hooks. isSeriesOfStoryPurchased and getLastEpisodePosition are called during
     * construction, through initComponent.
     */
    protected abstract String getWebUrlForEpisodeId(int episodeId);
    protected abstract void saveLastEpisodePosition(int position);
    protected abstract int getLastEpisodePosition();
    protected abstract boolean isSeriesOfStoryPurchased();
}
