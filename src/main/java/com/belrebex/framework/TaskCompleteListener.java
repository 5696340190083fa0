package com.belrebex.framework;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Reports the end of a backup step to the controller, on its storage executor
public final class TaskCompleteListener implements OnCompleteListener {
    public final CloudBackupController controller;
    public final int step;

    /**
     * Step 1 reports 1 to onStepComplete; any other step reports 2.
     */
    public TaskCompleteListener(CloudBackupController controller, int step) {
        this.controller = controller;
        this.step = step;
    }

    @Override
    public final void onComplete(Task task) {
        controller.storage.executor.execute(new ActionRunnable(step, 0, controller));
    }
}
