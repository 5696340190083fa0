/*
 * Base callable that returns the result of the subclass's evaluate() and stores the opposite of
 * that result in flag.
 */
package com.belrebex.framework;

import java.util.concurrent.Callable;

public abstract class InvertingCallable implements Callable {
    public boolean flag;

    public InvertingCallable() {
        flag = false;
    }

    @Override
    public final Object call() {
        boolean result = evaluate();
        // flag holds the inverse of the last result and is false until call() first runs.
        flag = !result;
        return result;
    }

    public abstract boolean evaluate();
}
