/*
 * Downloads one file over HTTP into a folder, blocking its thread, and keeps the share done as a
 * percentage that another thread can poll: 100 only once the whole file is written. cancel() stops
 * the copy; the partial file is left for the caller to delete.
 */
package cn.soldedor.dialect.mxvagdh.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	private volatile int progress = 0;
	private volatile boolean cancelled = false;

	public int getProgress() {
		return progress;
	}

	public void cancel() {
		cancelled = true;
	}

	public void download(String url, String dir, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			long total = conn.getContentLength();
			new File(dir).mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				for (int n; !cancelled && (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						progress = (int) Math.min(99, done * 100 / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!cancelled) {
				progress = 100;
			}
		} finally {
			conn.disconnect();
		}
	}
}
