/*
 * The checked error a task reports in its TaskResult, keeping the cause.
 */
package com.zalnovo.learnfrenchwithrfi.tasks;

public class TaskException extends Exception {

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
