package com.zalnovo.learnfrenchwithrfi.tasks;

/**
 * What an AbsTask hands to its listener: the status, the data on success and the error on failure.
 */
public class TaskResult<Data> {

    private TaskStatus status;
    private Data data;
    private TaskException error;

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public TaskException getError() {
        return error;
    }

    public void setError(TaskException error) {
        this.error = error;
    }
}
