/*
 * Serves one of two roles, chosen by constructor and recorded in kind. Kind 0 handles license
 * check results for a GameActivity and its LicenseServiceConnection. Kind 1 observes data changes
 * and forwards them to loader callbacks. target and listener hold different types per kind, and
 * each callback casts them to the types of its own kind.
 */
package com.belrebex.framework;

import androidx.lifecycle.Observer;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import androidx.loader.content.Loader;

public final class LicenseCallback implements LicenseCheckerCallback, Observer {
    /**
     *  Shared fields
     */
    public final Object target;
    public final Object listener;

    /**
     * Set by onChanged and by the first allow; it keeps onLicensed from running twice.
     */
    public boolean responded;
    public final int kind;
    public LicenseCallback(GameActivity target, LicenseServiceConnection listener) {
        this.kind = 0;
        this.target = target;
        this.listener = listener;

        responded = false;
    }

    public LicenseCallback(Loader listener, LoaderCallbacks target) {
        this.kind = 1;
        this.responded = false;
        this.listener = listener;
        this.target = target;
    }


    @Override
    public void onChanged(Object data) {
        this.responded = true;
        ((LoaderCallbacks) target).onLoadFinished((Loader) listener, data);
    }

    @Override
    public void allow(int response) {
        synchronized (GameActivity.lock) {
            final GameActivity activity = (GameActivity) target;

            // responded ensures onLicensed runs at most once. It is checked and set under
            // GameActivity.lock.
            if (!activity.isFinishing() && !this.responded) {
                this.responded = true;

                activity.onLicensed();
            }
        }
    }

    /**
     * Ignored while the activity is finishing. Code 3 is passed on as reason 8119, and any other
     * code as 2584.
     */
    @Override
    public void applicationError(int code) {
        if (!((LicenseServiceConnection) this.listener).activity.isFinishing()) {
            if (code == 3) {
                this.dontAllow(8119);
                return;
            }
            this.dontAllow(2584);
        }
    }

    /**
     * Reason 2584 and all other reasons post different ActionRunnable actions to the UI thread.
     * Nothing is posted once the activity is finishing.
     */
    @Override
    public void dontAllow(final int reason) {
        final LicenseServiceConnection server = (LicenseServiceConnection) this.listener;

        if (server.activity.isFinishing()) {
            return;
        } else if (reason == 2584) {
            server.activity.runOnUiThread(new ActionRunnable(0, 2, this));
        } else {
            server.activity.runOnUiThread(new ActionRunnable(1, 2, this));
        }
    }

    @Override
    public String toString() {
        // Kind 1 returns the wrapped loader callbacks' text, so logs name that object.
        switch (kind) {
            case 1:
            return ((LoaderCallbacks)target).toString();

            default:
                return super.toString();
        }
    }
}
