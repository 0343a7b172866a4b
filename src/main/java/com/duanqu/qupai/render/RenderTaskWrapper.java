/*
 * Adapts a RenderTask to the manager's Job contract. The constructor registers the wrapper as the
 * task's listener; start, finish and cancel forward to the task; and the task's progress is mapped
 * into the wrapper's slice of the overall range before being passed on. Completion is forwarded to
 * the manager at most once.
 */
package com.duanqu.qupai.render;

import com.duanqu.qupai.frontend.android.RenderTask;
import com.duanqu.qupai.utils.Constant;

public class RenderTaskWrapper extends RenderTaskManager.Job implements RenderTask.OnRenderTaskListener {

    private final RenderTaskManager _Manager;
    private RenderTask _Task;
    private int _ProgressStart;
    private int _ProgressTotal;
    private boolean _Completed=false;

    public RenderTaskWrapper(RenderTaskManager manager, RenderTask task, int progress_start, int progress_total) {
        _Manager = manager;
        _Task = task;
        _Task.setOnRenderTaskListener(this);
        _ProgressStart = progress_start;
        _ProgressTotal = progress_total;
    }

    @Override
    void start() {
        _Task.start();
    }

    @Override
    void finish() {
        _Task.stop();
        _Task.dispose();
    }

    @Override
    void cancel() {
        _Task.stop();
        _Task.dispose();
    }

    @Override
    public void onCompletion(RenderTask task) {

        // Repeated completion callbacks would otherwise post a second completion and make the
        // manager advance past another job.
        if (_Completed)
            return;
        _Manager.onCompletion(this);
        _Completed=true;
    }

    @Override
    public void onProgress(RenderTask t, float p) {
        // While the flag is false, every progress tick posts an auth error to the manager instead
        // of reporting progress.
        if(Constant.authStatus==false){
            _Manager.onAuthError();

            return;
        }
        // Progress is scaled by the task duration. For example, with start 50 and total 50, a p of
        // half the duration gives 50 + 0.5 × 50 = 75.
        int progress = (int)(_ProgressStart + p / _Task.getDuration() * _ProgressTotal);
        _Manager.onProgress(this, progress);
    }

}
