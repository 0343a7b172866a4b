/* Stand-in for the qupai video SDK (not served): a render job of the native renderer. The renderer is
 * not rebuilt: start() reports the whole duration as progress, then completion, each on the main looper,
 * unless the task is stopped in between. */
package com.duanqu.qupai.frontend.android;

import android.os.Handler;
import android.os.Looper;

public class RenderTask {
	public interface OnRenderTaskListener {
		void onCompletion(RenderTask task);

		void onProgress(RenderTask task, float p);
	}

	private final long mDuration;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRenderTaskListener mListener;
	private boolean mRunning;

	public RenderTask(long duration) {
		mDuration = duration;
	}

	public void setOnRenderTaskListener(OnRenderTaskListener listener) {
		mListener = listener;
	}

	public long getDuration() {
		return mDuration;
	}

	public void start() {
		mRunning = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mRunning || mListener == null) {
					return;
				}
				mListener.onProgress(RenderTask.this, mDuration);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mRunning && mListener != null) {
							mListener.onCompletion(RenderTask.this);
						}
					}
				});
			}
		});
	}

	public void stop() {
		mRunning = false;
	}

	public void dispose() {
		mListener = null;
	}
}
