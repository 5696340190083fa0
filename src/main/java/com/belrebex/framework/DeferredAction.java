/*
 * Pairs a Runnable with a flag saying whether it may be retried; both are fixed at construction.
 */
package com.belrebex.framework;

public final class DeferredAction {
    public final Runnable action;
    public final boolean retryable;

    public DeferredAction(boolean retryable, Runnable action) {
        this.action = action;
        this.retryable = retryable;
    }
}
