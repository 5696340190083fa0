/*
 * Runs an ActivityActionTask only while the GameActivity is resumed, and otherwise queues a kind-1
 * copy on owner.deferredRunnables. The queued kind-1 form runs the action without checking resumed
 * again, then calls onDeferredWorkDone.
 */
package com.belrebex.framework;

// Runs the action now when the activity is resumed, otherwise queues it for later
public final class DeferredRunnable implements Runnable {
    public final GameActivity owner;
    public final ActivityActionTask action;
    public final int kind;

    public DeferredRunnable(GameActivity owner, ActivityActionTask action, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Only kind 0 checks resumed.
                if (owner.resumed) {
                    action.run();
                } else {
                    owner.deferredRunnables.add(new DeferredRunnable(owner, action, 1));
                }
                return;
            }
            default: {
                action.run();
                owner.onDeferredWorkDone();
                return;
            }
        }
    }
}
