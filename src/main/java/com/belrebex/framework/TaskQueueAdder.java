package com.belrebex.framework;

import java.util.LinkedList;
import java.util.TreeMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class TaskQueueAdder implements Runnable {
    public final BillingManager session;
    public final boolean replaceExisting;
    public final int key;
    public final InvertingCallable task;
    public final Runnable fallback;


    public TaskQueueAdder(BillingManager billingManager, boolean replaceExisting, int key, InvertingCallable task, Runnable fallback) {
        this.session = billingManager;
        this.replaceExisting = replaceExisting;
        this.key = key;
        this.task = task;
        this.fallback = fallback;
    }

    /**
     * Appends the task to the queue for key and creates the queue on first use. Without
     * replaceExisting, an existing key rejects the task and fallback runs instead.
     */
    public final void run() {
        InvertingCallable task = this.task;
        BillingManager session = this.session;
        TreeMap queuedByCode = session.queuedByCode;
        ReentrantReadWriteLock mapLock = session.mapLock;

        boolean add;
        ((ReadWriteLock)mapLock).writeLock().lock();

        try {
            boolean replaceExisting = this.replaceExisting;
            int key = this.key;

            // With replaceExisting set, the task is appended to the existing queue; nothing
            // already queued is removed.
            if (!replaceExisting && queuedByCode.containsKey(key)) {
                add = false;
            } else {
                if (!queuedByCode.containsKey(key)) {
                    queuedByCode.put(key, new LinkedList());
                }

                LinkedList taskArray = (LinkedList)queuedByCode.get(key);
                taskArray.add(task);
                add = true;
            }
        } finally {
            ((ReadWriteLock)mapLock).writeLock().unlock();
        }

        // queueRefresh and fallback run after the write lock is released, so neither runs while
        // holding the map lock.
        if (add) {
            session.queueRefresh();
        } else {
            Runnable fallback = this.fallback;
            if (fallback != null) {
                fallback.run();
            }
        }
    }
}
