/*
 * Outcome of a task; the tasks shown set only COMPLETED or FAILED.
 */
package com.zalnovo.learnfrenchwithrfi.tasks;

public enum TaskStatus {
    COMPLETED,
    CANCELLED,
    FAILED
}
