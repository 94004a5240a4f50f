/*
 * Receives the life of one NetworkTask: start before the request, then success with the response
 * bytes or failure with an error code, then end. Each call also carries the task id the listener
 * gave the task, so one listener can tell its requests apart.
 */
package cn.soldedor.dialect.mxvagdh.util;

import java.io.ByteArrayOutputStream;

public interface TaskListener {

	/** Called on the UI thread before the request is sent. */
	default void onRequestStart() {
	}

	/** The whole response body; extras are the objects given to the task's constructor. */
	void onRequestSuccess(ByteArrayOutputStream result, int taskId, Object[] extras);

	/** errorCode is the HTTP status, or -1 when no response came. */
	void onRequestFailed(int errorCode, int taskId);

	/** Called on the UI thread after success or failure. */
	default void onRequestEnd() {
	}
}
