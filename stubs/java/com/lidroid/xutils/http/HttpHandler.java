/* Stand-in for xUtils 2 (not served): one running HttpUtils request, which the caller may watch or cancel. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	public enum State {
		WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

		private final int mValue;

		State(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}
	}

	private static final Handler sMain = new Handler(Looper.getMainLooper());
	private static final long PROGRESS_GAP_MS = 300;

	private final HttpRequest.HttpMethod mMethod;
	private final String mUrl;
	private final File mTarget;
	private final boolean mAutoResume;
	private final boolean mAutoRename;
	private final RequestCallBack<T> mCallBack;
	private volatile State mState = State.WAITING;

	public HttpHandler(HttpRequest.HttpMethod method, String url, File target, boolean autoResume, boolean autoRename,
			RequestCallBack<T> callBack) {
		mMethod = method;
		mUrl = url;
		mTarget = target;
		mAutoResume = autoResume;
		mAutoRename = autoRename;
		mCallBack = callBack;
		if (callBack != null) {
			callBack.setRequestUrl(url);
		}
	}

	public State getState() {
		return mState;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return mCallBack;
	}

	/** Stops the request; no callback follows unless it had already finished. */
	public void cancel() {
		moveTo(State.CANCELLED);
	}

	@Override
	public void run() {
		if (!moveTo(State.STARTED)) {
			return;
		}
		deliver(new Runnable() {
			@Override
			public void run() {
				mCallBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setRequestMethod(mMethod.name());
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			long have = 0;
			if (mTarget != null && mAutoResume && mTarget.isFile()) {
				have = mTarget.length();
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
			}
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				// the file is complete already
				succeed(mTarget);
				return;
			}
			if (code >= 300) {
				InputStream err = conn.getErrorStream();
				String body = err == null ? "" : text(read(err, null, -1, 0), conn.getContentType());
				fail(new HttpException(code + " " + conn.getResponseMessage()), body.isEmpty() ? conn.getResponseMessage() : body);
				return;
			}
			if (!moveTo(State.LOADING)) {
				return;
			}
			long length = conn.getContentLength();
			if (mTarget == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (read(conn.getInputStream(), out, length, 0) == null) {
					return;
				}
				succeed(text(out, conn.getContentType()));
				return;
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL && have > 0;
			if (!append) {
				have = 0;
			}
			File parent = mTarget.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(mTarget, append);
			try {
				if (read(conn.getInputStream(), out, length < 0 ? -1 : length + have, have) == null) {
					return;
				}
			} finally {
				out.close();
			}
			succeed(rename(mTarget, conn.getHeaderField("Content-Disposition")));
		} catch (IOException e) {
			fail(new HttpException(e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Copies in to out (into a buffer when out is null), reporting progress; null when cancelled. */
	private ByteArrayOutputStream read(InputStream in, OutputStream out, final long total, long current) throws IOException {
		ByteArrayOutputStream buffer = out == null ? new ByteArrayOutputStream() : null;
		OutputStream sink = out == null ? buffer : out;
		try {
			byte[] chunk = new byte[8192];
			long last = 0;
			int n;
			while ((n = in.read(chunk)) != -1) {
				if (mState == State.CANCELLED) {
					return null;
				}
				sink.write(chunk, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (mTarget != null && now - last >= PROGRESS_GAP_MS) {
					last = now;
					progress(total, current);
				}
			}
			if (mTarget != null) {
				progress(total, current);
			}
		} finally {
			in.close();
		}
		return buffer == null ? new ByteArrayOutputStream() : buffer;
	}

	private void progress(final long total, final long current) {
		deliver(new Runnable() {
			@Override
			public void run() {
				mCallBack.onLoading(total, current, false);
			}
		});
	}

	private static String text(ByteArrayOutputStream bytes, String contentType) throws IOException {
		String charset = "UTF-8";
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return bytes.toString(charset);
	}

	/** The file under the name the server gives, in the same folder, when autoRename is on. */
	private File rename(File file, String disposition) {
		if (!mAutoRename || disposition == null) {
			return file;
		}
		int at = disposition.toLowerCase().indexOf("filename=");
		if (at < 0) {
			return file;
		}
		String name = disposition.substring(at + 9).split(";")[0].replace("\"", "").trim();
		name = new File(name).getName();
		if (name.isEmpty() || name.equals(file.getName())) {
			return file;
		}
		File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
		return file.renameTo(renamed) ? renamed : file;
	}

	@SuppressWarnings("unchecked")
	private void succeed(Object value) {
		final T result = (T) value;
		if (moveTo(State.SUCCESS)) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.onSuccess(new ResponseInfo<T>(result));
					}
				}
			});
		}
	}

	private void fail(final HttpException error, final String msg) {
		if (moveTo(State.FAILURE)) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mCallBack != null) {
						mCallBack.onFailure(error, msg);
					}
				}
			});
		}
	}

	/** Moves on unless the request was cancelled or has ended. */
	private synchronized boolean moveTo(State state) {
		if (mState == State.CANCELLED || mState == State.SUCCESS || mState == State.FAILURE) {
			return false;
		}
		mState = state;
		return true;
	}

	/** Runs r on the main thread unless the request is cancelled by then. */
	private void deliver(final Runnable r) {
		if (mCallBack == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (mState != State.CANCELLED) {
					r.run();
				}
			}
		});
	}

	private static void post(Runnable r) {
		sMain.post(r);
	}
}
