/*
 * Robolectric tests for sharing a quiz score: the share screen is reached from My scores through
 * the menu. They check the character counter against a limit of 140, a first send that signs in
 * through a web view and then posts, and a later send that reuses the stored token. They also
 * cover the dialogs for a duplicate text and for a refused token, and a denied sign-in. Posted
 * statuses are read back from AppDriver.TWITTER. Each text carries System.nanoTime, so separate
 * posts differ and only an exact repeat counts as a duplicate.
 */
package com.zalnovo.learnfrenchwithrfi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.twitter.AuthorizeOnTwitterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

    @Test
    public void firstShareSignsInAndPostsAndTheNextReusesTheToken() throws Exception {
        Activity share = openShare();
        TextView message = (TextView) share.findViewById(R.id.messageTextEdit);
        View send = share.findViewById(R.id.sendButton);
        assertTrue(message.getText().toString().startsWith("I passed 0 quizzes"));
        // The counter shows 140 minus the message length, and send is enabled only from 1 to 140
        // characters.
        assertEquals(String.valueOf(140 - message.length()), counter(share));
        assertTrue(send.isEnabled());
        message.setText("");
        assertFalse(send.isEnabled());
        // new String(new char[141]) is 141 NUL characters, turned into 141 'a's: the counter reads
        // -1 and send is disabled.
        message.setText(new String(new char[141]).replace('\0', 'a'));
        assertEquals("-1", counter(share));
        assertFalse(send.isEnabled());

        String first = post(share, "First share " + System.nanoTime());
        assertTrue(AppDriver.TWITTER.getStatuses().contains(first));

        // The first share stored a token, so the second sends without starting the sign-in screen
        // and then finishes.
        Activity again = openShare();
        message = (TextView) again.findViewById(R.id.messageTextEdit);
        message.setText("Second share " + System.nanoTime());
        again.findViewById(R.id.sendButton).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        AppDriver.waitFor(again::isFinishing);
        assertTrue(AppDriver.TWITTER.getStatuses().contains(message.getText().toString()));
    }

    @Test
    public void theSameTextAgainGetsTheDuplicateDialogWithoutRetry() throws Exception {
        String text = post(openShare(), "Twice " + System.nanoTime());

        Activity again = openShare();
        ((TextView) again.findViewById(R.id.messageTextEdit)).setText(text);
        // Posting the exact text again is refused as a duplicate.
        again.findViewById(R.id.sendButton).performClick();

        AlertDialog dialog = dialogOf();
        assertEquals(again.getString(R.string.duplicate), shadowOf(dialog).getTitle().toString());
        // The duplicate dialog offers no retry; its negative button closes the share screen.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRefusedTokenGetsTryAgainWithRetry() {
        Activity home = AppDriver.launch();
        // A stored token pair that the service rejects makes send skip sign-in and fail with
        // try_again, offering retry.
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString("twitterToken", "unknown").putString("twitterTokenSecret", "unknown").commit();
        Activity share = openShare(home);
        share.findViewById(R.id.sendButton).performClick();

        AlertDialog dialog = dialogOf();
        assertEquals(share.getString(R.string.try_again), shadowOf(dialog).getTitle().toString());
        assertEquals(share.getString(R.string.retry), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aDeniedSignInClosesTheShareScreen() {
        Activity share = openShare();
        share.findViewById(R.id.sendButton).performClick();
        Intent authorize = shadowOf(share).getNextStartedActivity();
        Activity signIn = AppDriver.start(authorize);
        WebView web = (WebView) signIn.findViewById(R.id.webView);
        AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // A callback URL carrying denied makes sign-in finish with RESULT_CANCELED. Handing that
        // result to the share screen closes it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, share.getString(R.string.twitter_callback) + "?denied=x");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        shadowOf(share).receiveResult(authorize, Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void noAccessTokenWithoutBothParts() {
        // An accessToken extra without its secret yields no token.
        assertNull(AuthorizeOnTwitterActivity.getAccessTokenFromIntent(new Intent().putExtra("accessToken", "token")));
    }

    private static Activity openShare() {
        return openShare(AppDriver.launch());
    }

    /** My scores from the menu, then its share row. */
    private static Activity openShare(Activity home) {
        // Menu entry 2 opens My scores; child 0 of group 2 in its list is the share row.
        AppDriver.tapMenu(home, 2);
        Activity scores = AppDriver.follow(home);
        ExpandableListView list = (ExpandableListView) scores.findViewById(R.id.quizesScoreDetailsListView);
        list.getExpandableListAdapter().getChildView(2, 0, true, null, list).performClick();
        return AppDriver.follow(scores);
    }

    /** Sends text from a share screen without a token: signs in on the stand-in, then posts. */
    private static String post(Activity share, String text) throws Exception {
        ((TextView) share.findViewById(R.id.messageTextEdit)).setText(text);
        share.findViewById(R.id.sendButton).performClick();
        Intent authorize = shadowOf(share).getNextStartedActivity();
        Activity signIn = AppDriver.start(authorize);
        WebView web = (WebView) signIn.findViewById(R.id.webView);
        AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // The browser's part: open the authorize page and hand its redirect to the web view.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the callback URL can be read from the Location header.
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        page.disconnect();
        // The web view client must claim the callback URL, which completes sign-in and finishes
        // with RESULT_OK.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        AppDriver.waitFor(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

        // The sign-in result is handed back to the share screen, which posts and then finishes.
        shadowOf(share).receiveResult(authorize, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        AppDriver.waitFor(share::isFinishing);
        return text;
    }

    /** The alert shown after the post's progress dialog. */
    private static AlertDialog dialogOf() {
        // ProgressDialog is itself an AlertDialog, so the wait skips it to reach the result alert.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String counter(Activity share) {
        // Reads the characters-left counter as shown on screen.
        return ((TextView) share.findViewById(R.id.charactersLeftCounterTextView)).getText().toString();
    }
}
