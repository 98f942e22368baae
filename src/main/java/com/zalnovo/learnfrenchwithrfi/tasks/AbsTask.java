/*
 * Base for background tasks that return a TaskResult and hand it, on the UI thread, to an optional
 * listener.
 */
package com.zalnovo.learnfrenchwithrfi.tasks;

import android.os.AsyncTask;

public abstract class AbsTask<Params,Progress,ResultData> extends AsyncTask<Params, Progress, TaskResult<ResultData>> {
    private TaskResultListener<ResultData> resultListener;

    public void setTaskResultListener(TaskResultListener<ResultData> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onPostExecute(TaskResult<ResultData> result) {
        if (resultListener!=null) {
            resultListener.onCompleted(result);
            // Clearing the listener means a result is delivered at most once and the task holds no
            // reference to the caller afterwards.
            resultListener = null;
        }
    }
}
