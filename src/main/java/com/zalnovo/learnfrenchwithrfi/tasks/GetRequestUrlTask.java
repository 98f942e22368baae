/*
 * Asks Twitter for an OAuth request token in the background and returns its authorization URL as
 * the result data. Any TwitterException becomes a FAILED result with a wrapped TaskException.
 */
package com.zalnovo.learnfrenchwithrfi.tasks;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

public class GetRequestUrlTask extends AbsTask<Void,Void,String> {

    private final Twitter twitter;

    public GetRequestUrlTask(Twitter twitter) {
        this.twitter = twitter;
    }

    @Override
    protected TaskResult<String> doInBackground(Void... voids) {
        TaskResult<String> result = new TaskResult<>();
        try {
            RequestToken requestToken = twitter.getOAuthRequestToken();
            // Only the URL goes into the result. The RequestToken object itself is not passed on
            // by this task.
            result.setData(requestToken.getAuthorizationURL());
            result.setStatus(TaskStatus.COMPLETED);
        } catch (TwitterException e) {
            result.setStatus(TaskStatus.FAILED);
            result.setError(new TaskException("Failed to get authorization url: "+e.getMessage(),e));
        }
        return result;
    }
}
