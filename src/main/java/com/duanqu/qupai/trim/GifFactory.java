/*
 * Wraps a native GIF encoder whose creation and teardown are confined to the thread of one Looper.
 * The constructor and dispose make the native call directly when already on that thread; otherwise
 * they post a message handled by CALLBACK and block on the object's monitor until initCheck
 * changes. Configuration, start, stop and cancel go straight to native methods, and the native
 * side reports back through notifyProgress and notifyCompletion, which forward to the optional
 * listeners.
 */
package com.duanqu.qupai.trim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duanqu.qupai.jni.ANativeObject;
import com.duanqu.qupai.jni.CalledByNative;
import com.duanqu.qupai.utils.ThreadUtil;

public class GifFactory extends ANativeObject {
    /**
     * An ffmpeg filtergraph: resample to 6 frames per second, scale to 320 pixels wide keeping the
     * aspect ratio with Lanczos, then build a palette from one copy of the stream and apply it to
     * the other.
     */
    public static final String FILTER_DESC = "fps=6,scale=320:-1:flags=lanczos,split [gen] [use]; [gen] palettegen [palette]; [use][palette] paletteuse";
    private static final String TAG = "GifFactory";
    private static final int WHAT_INITIALIZE = 1;
    private static final int WHAT_DISPOSE = 2;
    private final Handler _Handler;

    public GifFactory() {
        // Looper.myLooper() is null on a thread without a looper, which the next constructor
        // rejects.
        this(Looper.myLooper());
    }

    public GifFactory(Looper looper) {
        if (looper == null) {
            throw new NullPointerException();
        } else {
            this._Handler = new Handler(looper, CALLBACK);
            // On the looper's own thread a posted message could not run while this thread waits,
            // so initialization happens inline.
            if (looper == Looper.myLooper()) {
                this._initialize();
            } else {
                // The loop guards against spurious wakeups.
                this._Handler.obtainMessage(WHAT_INITIALIZE, this).sendToTarget();
                // The looper thread must be processing messages, or this wait never ends.
                synchronized (this) {
                    while (!this.initCheck()) {
                        ThreadUtil.wait(this);
                    }
                }
            }

        }
    }

    public void setCompletionListener(OnCompletionListener l) {
        this._CompletionListener = l;
    }

    public void setProgressListener(OnProgressListener l) {
        this._ProgressListener = l;
    }

    public void setSourceURL(String url) {
        this._setSourceURL(url);
    }

    public void setOutputURL(String url) {
        this._setOutputURL(url);
        // The path is kept on the Java side so getOutputPath needs no native call.
        this.outputPath = url;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public void start() {
        this._start();
    }

    public void stop() {
        this._stop();
    }

    public int realize() {
        return this._realize();
    }

    public void cancel() {
        this._cancel();
    }

    public void dispose() {
        if (Looper.myLooper() == this._Handler.getLooper()) {
            this._dispose();
        } else {
            this._Handler.obtainMessage(WHAT_DISPOSE, this).sendToTarget();
            synchronized (this) {
                // Waits for the reverse of the constructor's condition: initCheck turning false
                // after _dispose.
                while (this.initCheck()) {
                    ThreadUtil.wait(this);
                }
            }
        }

    }

    public void setFilterDesc(String desc) {
        this._setFilterDesc(desc);
    }

    @CalledByNative
    private void notifyProgress(long position) {
        // Reading the field once means a concurrent setProgressListener(null) cannot null it
        // between the check and the call.
        OnProgressListener listener = this._ProgressListener;
        if (listener != null) {
            listener.onProgress(this, position);
        }

    }

    @CalledByNative
    private void notifyCompletion() {
        OnCompletionListener listener = this._CompletionListener;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    private native void _initialize();

    private native void _dispose();

    private native void _start();

    private native void _stop();

    private native int _realize();

    private native void _cancel();

    private native void _setSourceURL(String url);

    private native void _setOutputURL(String url);

    private native void _setFilterDesc(String desc);

    private GifFactory.OnCompletionListener _CompletionListener;
    private GifFactory.OnProgressListener _ProgressListener;
    private String outputPath;
    private static final Handler.Callback CALLBACK = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            GifFactory obj = (GifFactory) msg.obj;
            switch (msg.what) {
                case WHAT_INITIALIZE:
                    // Calling notifyAll while holding obj's monitor wakes the thread blocked in
                    // the constructor or in dispose.
                    synchronized (obj) {
                        obj._initialize();
                        obj.notifyAll();
                    }

                    return true;
                case WHAT_DISPOSE:
                    synchronized (obj) {
                        obj._dispose();
                        obj.notifyAll();
                    }

                    return true;
                default:
                    return false;
            }
        }
    };

    public interface OnProgressListener {
        void onProgress(GifFactory factory, long progress);
    }

    public interface OnCompletionListener {
        void onCompletion(GifFactory factory);
    }
}
