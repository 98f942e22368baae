/*
 * Outcome of one quiz on the scores screen: passed, failed or never attempted.
 */
package com.zalnovo.learnfrenchwithrfi.scores;

public enum QuizStatus
{
	PASSED,
	FAILED,
	NEVER_TRIED
}
