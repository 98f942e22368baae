/*
 * Swaps an OAuth verifier for an access token on a background thread. Success gives a COMPLETED
 * result holding the token. A TwitterException gives FAILED with a TaskException that wraps the
 * cause.
 */
package com.zalnovo.learnfrenchwithrfi.tasks;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class GetAccessTokenTask extends AbsTask<Void,Void,AccessToken> {

    private final Twitter twitter;
    private final String oauthVerifier;

    public GetAccessTokenTask(Twitter twitter, String oauthVerifier) {
        this.twitter = twitter;
        this.oauthVerifier = oauthVerifier;
    }

    @Override
    protected TaskResult<AccessToken> doInBackground(Void... voids) {
        TaskResult<AccessToken> result = new TaskResult<>();
        try {
            // The activity passes in the same Twitter instance that fetched the authorization URL.
            result.setData(twitter.getOAuthAccessToken(oauthVerifier));
            result.setStatus(TaskStatus.COMPLETED);
        } catch (TwitterException e) {
            result.setStatus(TaskStatus.FAILED);
            result.setError(new TaskException("Failed to get access token: "+e.getMessage(),e));
        }
        return result;
    }
}
