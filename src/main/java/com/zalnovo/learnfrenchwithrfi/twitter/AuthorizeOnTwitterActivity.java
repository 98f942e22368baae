/*
 * Runs Twitter OAuth sign-in inside a WebView and returns the access token to the calling
 * activity. On creation it clears any saved token, sets up a Twitter client with the app's
 * consumer key, and fetches an authorization URL in a background task to load in the WebView. When
 * the page redirects to the callback URL, a verifier in the query starts a second task that swaps
 * it for an access token, while a denied parameter cancels. The outcome goes back through
 * setResult: OK with token and secret extras, RESULT_CANCELED, or RESULT_FAILED with an error
 * message. At most one task is tracked at a time, and it is cancelled on destroy.
 */
package com.zalnovo.learnfrenchwithrfi.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.tasks.AbsTask;
import com.zalnovo.learnfrenchwithrfi.tasks.GetAccessTokenTask;
import com.zalnovo.learnfrenchwithrfi.tasks.GetRequestUrlTask;
import com.zalnovo.learnfrenchwithrfi.tasks.TaskResult;
import com.zalnovo.learnfrenchwithrfi.tasks.TaskResultListener;
import com.zalnovo.learnfrenchwithrfi.tasks.TaskStatus;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.NullAuthorization;

public class AuthorizeOnTwitterActivity extends Activity {
    private static final String LOG_TAG = AuthorizeOnTwitterActivity.class.getSimpleName();
    private static final String DENIED = "denied";
    private static final String ERROR = "error";
    private static final String OAUTH_VERIFIRER = "oauth_verifier";
    /**
     * RESULT_FIRST_USER keeps this code apart from the platform's OK and canceled codes.
     */
    public static final int RESULT_FAILED = RESULT_FIRST_USER;
    /**
     * These keys name both the result extras and the preference entries cleared on start.
     */
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String ACCESS_TOKEN_SECRET = "accessTokenSecret";

    private ProgressBar progressBar;
    private WebView webView;
    private Twitter twitter;
    private String consumerKey = "";
    private String consumerSecret = "";
    private String callbackUrl = "";
    /**
     * Task in flight, kept so onDestroy can detach and cancel it. Each listener resets it to null
     * when it runs.
     */
    private AbsTask<?,?,?> runningTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LearnFrenchApplication app = (LearnFrenchApplication) getApplication();
        // Orientation is locked to landscape on tablets and portrait otherwise.
        setRequestedOrientation(app.isTablet()? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupUi();
        // The order matters: consumer credentials must be read before the client is built, and the
        // client must exist before the first task uses it.
        readTwitterAppInfo();
        initializeTwitterData();
        startGetRequestTokenTask();
    }

    private void setupUi() {
        setContentView(R.layout.activity_authorize_on_twitter);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        // The progress bar stays until the first page finishes loading.
        showProgressBarAndHideWebView();
    }

    private void readTwitterAppInfo() {
        consumerKey = getString(R.string.twitter_consumer_key);
        consumerSecret = getString(R.string.twitter_consumer_secret);
        callbackUrl = getString(R.string.twitter_callback);
    }

    private void initializeTwitterData() {
        //Remove previously saved oauth token and secret
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(ACCESS_TOKEN);
        editor.remove(ACCESS_TOKEN_SECRET);
        editor.commit();
        twitter = new TwitterFactory().getInstance();
        // Credentials are applied only when the instance has no authorization yet, so an existing
        // configuration is left unchanged.
        if (twitter.getAuthorization()instanceof NullAuthorization) {
            twitter.setOAuthConsumer(consumerKey, consumerSecret);
        }
    }

    private void startGetRequestTokenTask() {
        GetRequestUrlTask task = new GetRequestUrlTask(twitter);
        task.setTaskResultListener(new TaskResultListener<String>() {
            @Override
            public void onCompleted(TaskResult<String> result) {
                runningTask=null;
                if (result.getStatus() == TaskStatus.COMPLETED) {
                    loadUrlInWebView(result.getData());
                } else if (result.getStatus() == TaskStatus.FAILED) {
                    finishWithFailedResultCode(result.getError());
                } else {
                    Log.w(LOG_TAG,"Unknown task status="+result.getStatus());
                }
            }
        });
        // The task is recorded before it starts, so a destroy during the request can still cancel
        // it.
        runningTask = task;
        task.execute();
    }

    private void finishWithFailedResultCode(Throwable error) {
        // The error text goes in the ERROR extra. Without an error, only the result code is set.
        if (error!=null) {
            Intent data = new Intent();
            data.putExtra(ERROR,error.getMessage());
            setResult(RESULT_FAILED, data);
        } else {
            setResult(RESULT_FAILED);
        }
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrlInWebView(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TwitterWebViewClient());
        // The WebView stays hidden until onPageFinished reveals it.
        showProgressBarAndHideWebView();
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back ends sign-in as cancelled at any stage. onDestroy then stops whichever task is
        // running.
        finishWithCancelledResultCode();
    }

    private void showProgressBarAndHideWebView() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showWebViewAndHideProgressBar() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private final class TwitterWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL, so callback redirects are
            // handled here instead of being shown.
            boolean overrideUrlLoading = true;
            if (url.startsWith(callbackUrl)) {
                Uri uri= Uri.parse(url);
                // Denied is checked first, so a callback carrying both parameters cancels. For
                // example, "callback?oauth_verifier=abc" starts the token exchange, while
                // "callback?denied=xyz" finishes as cancelled.
                if (!TextUtils.isEmpty(uri.getQueryParameter(DENIED))) {
                    finishWithCancelledResultCode();
                } else if (!TextUtils.isEmpty(uri.getQueryParameter(OAUTH_VERIFIRER))) {
                    showProgressBarAndHideWebView();
                    String oauthVerifierString = uri.getQueryParameter(OAUTH_VERIFIRER);
                    startGetAccessTokenTaskWithVerifier(oauthVerifierString);
                } else {
                    // A callback URL with neither parameter falls back to the default handling, as
                    // other URLs do.
                    overrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                overrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
            }
            return overrideUrlLoading;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page, including pages within the login flow, shows the WebView again.
            showWebViewAndHideProgressBar();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error ends sign-in at once as RESULT_FAILED, with the URL, code and
            // description in the message.
            finishWithFailedResultCode(
                    new IllegalStateException("Failed to load url = "+failingUrl+", errorCode = "+String.valueOf(errorCode)+", description = "+description));
        }
    }

    private void startGetAccessTokenTaskWithVerifier(String oauthVerifierString) {
        GetAccessTokenTask task = new GetAccessTokenTask(twitter, oauthVerifierString);
        task.setTaskResultListener(new TaskResultListener<AccessToken>() {
            @Override
            public void onCompleted(TaskResult<AccessToken> result) {
                runningTask = null;
                if (result.getStatus() == TaskStatus.COMPLETED) {
                    finishWithOkResult(result.getData());
                } else if (result.getStatus() == TaskStatus.FAILED) {
                    finishWithFailedResultCode(result.getError());
                } else if (result.getStatus() == TaskStatus.CANCELLED) {
                    finishWithCancelledResultCode();
                }
            }
        });
        runningTask = task;
        task.execute();
    }

    private void finishWithOkResult(AccessToken accessToken) {
        Intent data = new Intent();
        // These extras are what getAccessTokenFromIntent reads back.
        data.putExtra(ACCESS_TOKEN,accessToken.getToken());
        data.putExtra(ACCESS_TOKEN_SECRET,accessToken.getTokenSecret());
        setResult(Activity.RESULT_OK, data);
        finish();

    }
    private void finishWithCancelledResultCode() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (runningTask!=null) {
            // Detaching the listener first keeps a late result from calling setResult or finish on
            // the destroyed activity.
            runningTask.setTaskResultListener(null);
            runningTask.cancel(true);
            runningTask = null;
        }
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context,AuthorizeOnTwitterActivity.class);
    }

    public static AccessToken getAccessTokenFromIntent(Intent data) {
        String accessToken = data.getStringExtra(ACCESS_TOKEN);
        String accessTokenSecret = data.getStringExtra(ACCESS_TOKEN_SECRET);
        // Returns null when either extra is missing or empty, as in a cancelled or failed result.
        // The data argument must not be null.
        return (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(accessTokenSecret))?
                                            null : new AccessToken(accessToken,accessTokenSecret);
    }
}
