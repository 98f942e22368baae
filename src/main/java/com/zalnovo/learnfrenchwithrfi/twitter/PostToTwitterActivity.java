/*
 * Lets the user edit a short message and post it to Twitter through twitter4j, asking for sign-in
 * first when no access token is stored. onCreate gives the shared Twitter client the app's
 * consumer credentials, loads any saved token from the default shared preferences, then builds the
 * UI with the text passed in the start intent. Sending either starts AuthorizeOnTwitterActivity
 * for a result or, with a token, runs PostToTwitterTask behind a progress dialog; its listener
 * finishes the activity on success or offers a retry dialog on failure. The counter and send
 * button are refreshed after each text change, and onDestroy detaches and cancels any running
 * task.
 */
package com.zalnovo.learnfrenchwithrfi.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.tasks.AbsTask;
import com.zalnovo.learnfrenchwithrfi.tasks.PostToTwitterTask;
import com.zalnovo.learnfrenchwithrfi.tasks.TaskResult;
import com.zalnovo.learnfrenchwithrfi.tasks.TaskResultListener;
import com.zalnovo.learnfrenchwithrfi.tasks.TaskStatus;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.NullAuthorization;

public class PostToTwitterActivity extends Activity {

    /**
     * One key serves both as the start intent extra and as the saved instance state entry for the
     * message text.
     */
    private static final String MESSAGE_TEXT = "messageText";
    /**
     * Same key string and same default preferences file as PreferencesUtil's TWITTER_TOKEN, so
     * both classes read and write one entry.
     */
    private static final String ACCESS_TOKEN = "twitterToken";
    private static final String ACCESS_TOKEN_SECRET = "twitterTokenSecret";

    private static final int GET_ACCESS_TOKEN_REQUEST_CODE = 1;
    /**
     * The counter shows this limit minus the current length, so it goes negative once the text is
     * too long.
     */
    private static final int MESSAGE_LENGTH_LIMIT = 140;

    private String consumerKey = "";
    private String consumerSecret = "";

    private Button sendButton;
    private TextView charactersLeftCounter;
    private LinedEditText message;
    private ProgressDialog progressDialog;

    private AccessToken accessToken;
    /**
     * initializeTwitterData assigns the same singleton again, so every instance of this activity
     * shares one client.
     */
    private Twitter twitter = TwitterFactory.getSingleton();

    /**
     * Non-null only while a post is in flight, so onDestroy can cancel it; cleared when the result
     * arrives.
     */
    private AbsTask<?, ?, ?> runningTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LearnFrenchApplication application = (LearnFrenchApplication) getApplication();
        setRequestedOrientation(application.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Order matters: the consumer credentials must be read before initializeTwitterData uses
        // them, and the stored token is attached to the client only after that.
        readTwitterAppInfo();
        initializeTwitterData();
        readTwitterAccessTokenFromSharedPreferences();
        setupUi();
    }

    private void readTwitterAppInfo() {
        consumerKey = getString(R.string.twitter_consumer_key);
        consumerSecret = getString(R.string.twitter_consumer_secret);
    }

    private void initializeTwitterData() {
        twitter = TwitterFactory.getSingleton();
        // The singleton outlives this activity, so a later instance finds it already authorized
        // and leaves the consumer pair as it is.
        if (twitter.getAuthorization() instanceof NullAuthorization) {
            twitter.setOAuthConsumer(consumerKey, consumerSecret);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the user's edits when the activity is recreated.
        outState.putString(MESSAGE_TEXT, message.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so restored text replaces the text that setupUi took from the start
        // intent.
        if (savedInstanceState.containsKey(MESSAGE_TEXT)) {
            String messageText = savedInstanceState.getString(MESSAGE_TEXT);
            message.setText(messageText);
            updateCharactersLeftCounter();
            updateSendButtonAvaialability();
        }
    }

    private void setupUi() {
        setContentView(R.layout.activity_post_to_twitter);
        sendButton = (Button) findViewById(R.id.sendButton);
        charactersLeftCounter = (TextView) findViewById(R.id.charactersLeftCounterTextView);
        message = (LinedEditText) findViewById(R.id.messageTextEdit);
        message.setOnEditorActionListener(editorActionListener);
        message.addTextChangedListener(textWatcher);
        // Set after the watcher is attached, so the watcher also fires for this initial text.
        message.setText(getMessageTextFromStartIntent());
        updateCharactersLeftCounter();
        updateSendButtonAvaialability();
    }

    private String getMessageTextFromStartIntent() {
        Intent startIntent = getIntent();
        Bundle extras = startIntent.getExtras();
        // Gives an empty message when the intent has no extras or no text extra, which leaves the
        // send button disabled.
        return extras != null && extras.containsKey(MESSAGE_TEXT) ? extras.getString(MESSAGE_TEXT)
                : "";
    }

    private void updateCharactersLeftCounter() {
        // For example, a 150-character message shows -10.
        charactersLeftCounter.setText(
                String.valueOf(MESSAGE_LENGTH_LIMIT - message.getText().length()));
    }

    private void updateSendButtonAvaialability() {
        sendButton.setEnabled(messageCanBeSent());
    }

    private boolean messageCanBeSent() {
        int messageLength = message.getText().length();
        // A length of 0 gives false, 140 gives true and 141 gives false.
        return messageLength > 0 && messageLength <= MESSAGE_LENGTH_LIMIT;
    }

    private final TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Sends only a valid message, but returns true in every case so the editor
                    // action is consumed.
                    if (messageCanBeSent()) {
                        sendMessage();
                    }
                    return true;
                }
            };

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCharactersLeftCounter();
            updateSendButtonAvaialability();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request is handled here; any other request code, and any other result
        // code for it, falls through to super.
        switch (requestCode) {
            case GET_ACCESS_TOKEN_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // The token has to be stored first so that sendMessage sees hasToken() as
                        // true and posts instead of asking for sign-in again.
                        extractAccessTokenAndSaveInSharedPrefrences(data);
                        sendMessage();
                        break;
                    case RESULT_CANCELED:
                        finish();
                        return;
                    case RESULT_FIRST_USER:
                        // A null message always leads to the generic retry dialog.
                        showTryAgainOrCancelAlert(null);
                        return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showTryAgainOrCancelAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Duplicates are spotted by a substring of the error message; that dialog has no retry
        // button, because sending the same text again would fail the same way.
        if (message != null && message.contains("duplicate")) {
            builder.setMessage(R.string.duplicate_message);
            builder.setTitle(R.string.duplicate);
        } else {
            builder.setMessage(R.string.try_again_message);
            builder.setTitle(R.string.try_again);
            builder.setPositiveButton(getString(R.string.retry),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendMessage();
                        }
                    });
        }
        // Both dialog variants get this button, which closes the activity.
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }

                });
        builder.show();
    }

    private void extractAccessTokenAndSaveInSharedPrefrences(Intent data) {
        // Stores the token in the field so hasToken() becomes true, attaches it to the client,
        // then persists it with a synchronous commit.
        accessToken = AuthorizeOnTwitterActivity.getAccessTokenFromIntent(data);
        twitter.setOAuthAccessToken(accessToken);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit()
                .putString(ACCESS_TOKEN, accessToken.getToken())
                .putString(ACCESS_TOKEN_SECRET, accessToken.getTokenSecret())
                .commit();
    }

    private void readTwitterAccessTokenFromSharedPreferences() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString(ACCESS_TOKEN, null);
        String tokenSecret = sharedPreferences.getString(ACCESS_TOKEN_SECRET, null);
        // Both parts must be non-empty; otherwise accessToken stays null and the first send opens
        // the sign-in screen.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
            accessToken = new AccessToken(token, tokenSecret);
            twitter.setOAuthAccessToken(accessToken);
        }
    }

    private boolean hasToken() {
        return accessToken != null;
    }

    public void onCancelClicked(View view) {
        finish();
    }

    public void onSendClicked(View view) {
        sendMessage();
    }

    private void sendMessage() {
        // With no token the user is sent to sign in, and onActivityResult calls sendMessage again
        // after a successful sign-in.
        if (!hasToken()) {
            startActivityForResult(AuthorizeOnTwitterActivity.getStartIntent(this),
                    GET_ACCESS_TOKEN_REQUEST_CODE);
        } else {
            showProgressDialog();
            startPostToTwotterTask();
        }
    }

    private void startPostToTwotterTask() {
        // The text is taken at send time, so a retry posts whatever is in the editor when the
        // retry is tapped.
        PostToTwitterTask task = new PostToTwitterTask(twitter, message.getText().toString());
        task.setTaskResultListener(new TaskResultListener<Void>() {
            @Override
            public void onCompleted(TaskResult<Void> result) {
                hideProgressDialog();
                // Cleared before handling the result, so onDestroy does not try to cancel a task
                // that has already finished.
                runningTask = null;

                // Any status other than COMPLETED or FAILED only closes the progress dialog and
                // leaves the screen open.
                if (result.getStatus() == TaskStatus.COMPLETED) {
                    finish();
                } else if (result.getStatus() == TaskStatus.FAILED) {
                    showTryAgainOrCancelAlert(result.getError().getMessage());
                }
            }
        });
        runningTask = task;
        task.execute();
    }

    private void showProgressDialog() {
        // Built lazily and rebuilt after each hideProgressDialog; cancelling it with back also
        // closes the activity.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            progressDialog.setMessage(getString(R.string.loading_progress));
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runningTask != null) {
            // The listener is cleared before the task is cancelled.
            runningTask.setTaskResultListener(null);
            runningTask.cancel(true);
            runningTask = null;
        }
    }

    /**
     * Callers use this to open the screen with prefilled text read back through MESSAGE_TEXT.
     */
    public static Intent getStartIntentWithMessage(Context context, String messageText) {
        Intent startIntent = new Intent(context, PostToTwitterActivity.class);
        startIntent.putExtra(MESSAGE_TEXT, messageText);
        return startIntent;
    }
}
