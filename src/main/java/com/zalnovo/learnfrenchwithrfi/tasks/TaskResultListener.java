/*
 * Callback for a finished task's TaskResult, called by AbsTask.onPostExecute.
 */
package com.zalnovo.learnfrenchwithrfi.tasks;

public interface TaskResultListener<Data> {
    void onCompleted(TaskResult<Data> taskResult);
}
