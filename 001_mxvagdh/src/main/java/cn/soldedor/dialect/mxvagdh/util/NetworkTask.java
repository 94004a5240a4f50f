/*
 * Fetches one URL with HttpURLConnection off the UI thread and reports to its TaskListener: start,
 * then the response bytes or the error code, then end. Cancelled tasks report nothing.
 */
package cn.soldedor.dialect.mxvagdh.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the whole response body into memory and hands it over as one ByteArrayOutputStream; no
 * progress values are published.
 */
public class NetworkTask extends AsyncTask<String, Integer, ByteArrayOutputStream> {

	private final TaskListener listener;
	private final int taskId;
	private final Object[] extras;
	/**
	 * Stays -1 unless a status line was read, so a failure before any response reaches
	 * onRequestFailed as -1.
	 */
	private int errorCode = -1;

	public NetworkTask(TaskListener listener, int taskId) {
		this(listener, taskId, null);
	}

	/**
	 * The extras are passed only to onRequestSuccess; a failure reports just the code and the task
	 * id.
	 */
	public NetworkTask(TaskListener listener, int taskId, Object[] extras) {
		this.listener = listener;
		this.taskId = taskId;
		this.extras = extras;
	}

	@Override
	protected void onPreExecute() {
		listener.onRequestStart();
	}

	/**
	 * Only urls[0] is fetched, and any further arguments are ignored.
	 */
	@Override
	protected ByteArrayOutputStream doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// getResponseCode sends the request; any status other than 200 keeps its code and
			// returns null, which onPostExecute reports as a failure.
			errorCode = conn.getResponseCode();
			if (errorCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reading stops early once the task is cancelled; AsyncTask then skips onPostExecute,
			// so neither a result nor the end is reported.
			for (int n; (n = in.read(buf)) != -1 && !isCancelled();) {
				out.write(buf, 0, n);
			}
			in.close();
			return out;
		} catch (Exception e) {
			// Any exception, such as a 15 s connect or 30 s read timeout, becomes null, and
			// errorCode keeps its last value.
			return null;
		} finally {
			// Runs on every path, including the early return for a status other than 200.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(ByteArrayOutputStream result) {
		if (result != null) {
			listener.onRequestSuccess(result, taskId, extras);
		} else {
			listener.onRequestFailed(errorCode, taskId);
		}
		// Follows either outcome, so each finished task's onRequestStart has exactly one matching
		// onRequestEnd.
		listener.onRequestEnd();
	}
}
