package com.belrebex.framework;

import java.util.LinkedList;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class TaskQueueAdder implements Runnable {
    public final BillingManager manager;
    public final boolean appendIfQueued;
    public final int key;
    public final InvertingCallable task;
    public final Runnable fallback;


    public TaskQueueAdder(BillingManager billingManager, boolean appendIfQueued, int key, InvertingCallable task, Runnable fallback) {
        this.manager = billingManager;
        this.appendIfQueued = appendIfQueued;
        this.key = key;
        this.task = task;
        this.fallback = fallback;
    }

    /**
     * Appends the task to the queue for key and creates the queue on first use. Without
     * appendIfQueued, an existing key rejects the task and fallback runs instead.
     */
    public final void run() {
        InvertingCallable task = this.task;
        BillingManager manager = this.manager;
        TreeMap queuedByCode = manager.queuedByCode;
        ReentrantReadWriteLock mapLock = manager.mapLock;

        boolean added;
        mapLock.writeLock().lock();

        try {
            boolean appendIfQueued = this.appendIfQueued;
            int key = this.key;

            // With appendIfQueued set, the task is appended to the existing queue; nothing
            // already queued is removed.
            if (!appendIfQueued && queuedByCode.containsKey(key)) {
                added = false;
            } else {
                if (!queuedByCode.containsKey(key)) {
                    queuedByCode.put(key, new LinkedList());
                }

                LinkedList queue = (LinkedList)queuedByCode.get(key);
                queue.add(task);
                added = true;
            }
        } finally {
            mapLock.writeLock().unlock();
        }

        // queueRefresh and fallback run after the write lock is released, so neither runs while
        // holding the map lock.
        if (added) {
            manager.queueRefresh();
        } else {
            Runnable fallback = this.fallback;
            if (fallback != null) {
                fallback.run();
            }
        }
    }
}
