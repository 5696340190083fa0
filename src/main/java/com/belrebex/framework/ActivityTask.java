/*
 * Performs one of two BillingManager chores, selected by action. Action 0 dismisses the manager's
 * active dialog and clears the reference to it. Any other action starts a billing refresh: it
 * queries the in-app SKUs, builds a new BillingClientWrapper, and starts its connection with the
 * manager as the listener. The refresh runs under the write side of the manager's mapLock and sets
 * isRefreshing, so no second refresh starts until something clears that flag.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.ActiveDialog;

public final class ActivityTask implements Runnable {
    public final BillingManager owner;
    public final int action;

    public ActivityTask(BillingManager manager, int action) {
        this.action = action;
        this.owner = manager;
    }

    public final void run() {
        int action = this.action;
        BillingManager manager = this.owner;
        switch (action) {
            case 0:
                ActiveDialog dialog = manager.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                    // Cleared after the dismiss so that a later run does not act on a stale
                    // dialog.
                    manager.dialog = null;
                }
                break;
            default:
                manager.mapLock.writeLock().lock();

                try {
                    // The flag is checked and set under the write lock, so two tasks racing here
                    // start only one connection.
                    if (!manager.isRefreshing) {
                        manager.isRefreshing = true;
                        manager.queryDetails(manager.inAppSkus);

                        progress.ProgressListener progressListener = new progress.ProgressListener();

                        GameActivity activity = manager.activity;
                        androidx.emoji2.text.e_2 clientBuilder = new androidx.emoji2.text.e_2(activity);
                        clientBuilder.c = manager;
                        clientBuilder.a = progressListener;

                        config.FontConfig fontConfig = clientBuilder.a();
                        // The new wrapper replaces any earlier billingSession before
                        // startConnection runs. The manager receives the connection callbacks.
                        manager.billingSession = new BillingClientWrapper(fontConfig);
                        BillingClientWrapper session = manager.billingSession;
                        session.billingClient.startConnection(manager);
                    }
                } finally {
                    manager.mapLock.writeLock().unlock();
                }
        }

    }
}
