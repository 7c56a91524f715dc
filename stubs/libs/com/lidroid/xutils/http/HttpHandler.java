// Stand-in for xUtils 2.x (com.lidroid.xutils), which no package registry serves: one download
// over HttpURLConnection, run on a worker thread by HttpUtils.download. Callbacks are posted to
// the main looper; exactly one of onSuccess, onFailure and onCancelled ends each download.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** T is the result type; a download's result is its target File. */
public class HttpHandler<T> implements Runnable {

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<? super File> callBack;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<? super File> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	/** Stops the transfer; onCancelled follows unless the download already ended. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null)
			conn.disconnect();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Always false: nothing in this stand-in pauses a transfer. */
	public boolean isPaused() {
		return false;
	}

	/**
	 * With autoResume and an existing target, asks for the rest (Range) and appends to it; a
	 * 200 answer starts the file over.
	 */
	public void run() {
		if (cancelled) {
			post(() -> callBack.onCancelled());
			return;
		}
		post(() -> { if (!cancelled) callBack.onStart(); });
		try {
			long have = autoResume && target.exists() ? target.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (have > 0)
				connection.setRequestProperty("Range", "bytes=" + have + "-");
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				throw new HttpException(code + " " + connection.getResponseMessage(), null);
			if (code == HttpURLConnection.HTTP_OK)
				have = 0;
			long length = connection.getContentLengthLong();
			final long total = length < 0 ? -1 : have + length;
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(target, have > 0)) {
				byte[] buf = new byte[8192];
				long done = have, percent = -1;
				for (int n; !cancelled && (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					// This throttles progress by percent steps; xUtils instead paces onLoading by
					// time, at most once per the callback's rate (1000 ms unless set).
					if (total > 0 && done * 100 / total != percent) { // at most once per percent
						percent = done * 100 / total;
						final long current = done;
						post(() -> { if (!cancelled) callBack.onLoading(total, current, false); });
					}
				}
			}
			if (cancelled)
				post(() -> callBack.onCancelled());
			else
				post(() -> succeed(callBack, target));
		} catch (Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e
					: new HttpException(e.toString(), e);
			post(() -> {
				if (cancelled)
					callBack.onCancelled();
				else
					callBack.onFailure(error, error.getMessage());
			});
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static <R> void succeed(RequestCallBack<R> callBack, R result) {
		callBack.onSuccess(new ResponseInfo<R>(result));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
