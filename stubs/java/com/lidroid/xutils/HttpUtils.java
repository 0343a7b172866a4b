/*
 * Stand-in for xUtils 2 HttpUtils (not served): real requests and downloads over HttpURLConnection
 * on background threads, with the callbacks on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** Requests url; the body comes back as text. */
	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		return start(new HttpHandler<String>(method, url, null, false, false, callBack));
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(url, target, false, false, callBack);
	}

	/**
	 * Saves url to the file target. autoResume continues a partly written target with a range
	 * request; autoRename names the file as the server's Content-Disposition says, in target's folder.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, new File(target), autoResume, autoRename, callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		sExecutor.execute(handler);
		return handler;
	}
}
