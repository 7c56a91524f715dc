// Stand-in for xUtils 2.x (com.lidroid.xutils), which no package registry serves: file downloads
// over HttpURLConnection, at most three at a time on background threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final Executor POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Downloads url into target; see HttpHandler.run for autoResume. autoRename is not
	 * supported: the file keeps the target name.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<? super File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callBack);
		POOL.execute(handler);
		return handler;
	}
}
