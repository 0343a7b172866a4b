/*
 * Runs queued render jobs one after another. addTask wraps each task and queues it, and start
 * takes the first from the queue. Each job's completion is posted to a Handler, which finishes the
 * active job and then either starts the next one or reports overall completion. The static
 * callback recovers the manager from msg.obj. An auth error cancels every queued and active job
 * before the listener receives the error code.
 */
package com.duanqu.qupai.render;

import android.os.Handler;
import android.os.Message;

import com.duanqu.qupai.frontend.android.RenderTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class RenderTaskManager {

    private static final String TAG = "RenderTaskManager";

    private static final int WHAT_SINGLE_RENDER_TASK_COMPLETION = 1;
    private static final int WHAT_SINGLE_RENDER_TASK_AUTH_ERROR=2;
    private static final int AUTH_ERROR=10004;
    /**
     * One callback serves every manager, because the target instance travels in msg.obj. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private static Handler.Callback CALLBACK = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RenderTaskManager tm = (RenderTaskManager)msg.obj;
            switch(msg.what) {
                case WHAT_SINGLE_RENDER_TASK_COMPLETION:
                    tm.handleSingleTaskCompletion();
                    break;
                case WHAT_SINGLE_RENDER_TASK_AUTH_ERROR:
                    // Stopping first cancels and disposes all jobs before the listener learns of
                    // the error.
                    tm.stop();
                    tm.handleSingleTaskAuthError(AUTH_ERROR);
                    break;
                default:
            }
            return false;
        }
    };

    public interface OnRenderTaskListener {
        void onRenderTaskProgress(int p);
        void onRenderTaskCompletion(long nanoTime);
        void onRenderTaskError(int errCode);
    }

    private RenderTaskManager.OnRenderTaskListener _OnRenderTaskListener;

    public void setOnRenderTaskListener(RenderTaskManager.OnRenderTaskListener listener) {
        _OnRenderTaskListener = listener;
    }

    private Deque<Job> _RenderTaskDeque = new ArrayDeque<Job>();
    private ArrayList<Job> _ActiveJobList = new ArrayList<Job>();

    private long _StartTimestamp;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. The manager must
     * therefore be created on a looper thread, and completion handling runs there.
     */
    private Handler _Handler = new Handler(CALLBACK);

    /**
     * No null check here, unlike complete, so a listener must be set before jobs report progress.
     */
    public void onProgress(Job job, int p) {
        _OnRenderTaskListener.onRenderTaskProgress(p);
    }

    void onCompletion(Job job) {
        // Posting rather than calling directly moves the switch to the next job out of the task's
        // own callback and onto the handler thread.
        _Handler.obtainMessage(WHAT_SINGLE_RENDER_TASK_COMPLETION, this)
                .sendToTarget();
    }
    void onAuthError(){
        _Handler.obtainMessage(WHAT_SINGLE_RENDER_TASK_AUTH_ERROR,this).sendToTarget();
    }
    public void start() {
        // Taken once, so the elapsed time reported by complete spans every job in the queue.
        _StartTimestamp = System.nanoTime();
        // removeFirst throws NoSuchElementException on an empty deque, so at least one addTask
        // must come before start.
        Job job = _RenderTaskDeque.removeFirst();
        job.start();
        _ActiveJobList.add(job);
    }

    public void stop(){
        // Queued jobs that never started are cancelled too, which disposes their tasks.
        for(Job job : _RenderTaskDeque)
        {
            job.cancel();
        }

        _RenderTaskDeque.clear();

        for(Job job : _ActiveJobList)
        {
            job.cancel();
        }

        _ActiveJobList.clear();
    }

    public void addTask(RenderTask task, int progress_start, int progress_total) {
        RenderTaskWrapper wrapper = new RenderTaskWrapper(this, task, progress_start, progress_total);
        _RenderTaskDeque.add(wrapper);
    }

    private void complete() {
        // Nanoseconds from start until the last queued job finished.
        long elasped = System.nanoTime() - _StartTimestamp;
        if (_OnRenderTaskListener != null) {
            _OnRenderTaskListener.onRenderTaskCompletion(elasped);
        }
    }

    private void handleSingleTaskAuthError(int errCode){
        if(_OnRenderTaskListener!=null){
            _OnRenderTaskListener.onRenderTaskError(errCode);
        }
    }

    void handleSingleTaskCompletion() {
        // start and the handler below each add only one job, so this list holds at most one entry.
        for(Job job : _ActiveJobList) {
            job.finish();
        }

        _ActiveJobList.clear();

        if(_RenderTaskDeque.isEmpty()) {
            complete();
        }
        else {
            Job job = _RenderTaskDeque.removeFirst();
            job.start();
            _ActiveJobList.add(job);
        }
    }


    static
    abstract class Job {

        abstract void start();

        abstract void finish();

        abstract void cancel();

    }
}
