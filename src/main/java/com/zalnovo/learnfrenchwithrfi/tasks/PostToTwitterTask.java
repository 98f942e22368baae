/*
 * Posts a message as the user's status update in the background. The result carries no data, only
 * COMPLETED, or FAILED with a TaskException.
 */
package com.zalnovo.learnfrenchwithrfi.tasks;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class PostToTwitterTask extends AbsTask<Void,Void,Void> {

    private final String message;
    private final Twitter twitter;

    public PostToTwitterTask(Twitter twitter, String message) {
        this.twitter = twitter;
        this.message = message;
    }

    @Override
    protected TaskResult<Void> doInBackground(Void... voids) {
        TaskResult<Void> result = new TaskResult<>();
        try {
            twitter.updateStatus(message);
            // Status is set only after updateStatus returns without throwing.
            result.setStatus(TaskStatus.COMPLETED);
        } catch (TwitterException e) {
            result.setStatus(TaskStatus.FAILED);
            result.setError(new TaskException("Failed to update user status: "+e.getMessage(),e));
        }
        return result;
    }
}
