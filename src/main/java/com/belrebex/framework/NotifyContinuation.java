/*
 * Wakes a thread that waits on a shared lock object once Task work ends. Kind 0 notifies the lock.
 * Any other kind reads a list result, deletes the first DriveFile in it and chains kind 0 to
 * notify after the delete; if the task failed or the list is empty, it notifies at once.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.List;

import drive.DriveFile;
import drive.FileDeleteCallable;

public final class NotifyContinuation implements Continuation {
    public final int kind;
    public final Object lock;

    public NotifyContinuation(Object lock, int kind) {
        this.kind = kind;
        this.lock = lock;
    }

    @Override
    public final Object then(Task task) {
        switch(kind) {
            case 0:
                synchronized (lock) {
                    // notify() must be called while holding the object's monitor, hence the
                    // synchronized block; it wakes one waiting thread.
                    lock.notify();
                    return null;
                }
            default:
                List list = task.isSuccessful() ? (List) task.getResult() : null;
                // Only the first file of a non-empty list is deleted. Every path ends in a notify,
                // because kind 0 ignores whether the delete succeeded, so a waiter is always
                // released.
                if (task.isSuccessful() && list != null && !list.isEmpty()) {
                    DriveFile liveFile = (DriveFile) list.get(0);
                    return liveFile.service.submit(new FileDeleteCallable(liveFile)).continueWithTask(new NotifyContinuation(lock, 0));
                } else {
                    synchronized (lock) {
                        lock.notify();
                    }
                    return null;
                }
        }
    }
}
