/*
 * Receives notice that a BaseTask it is waiting on has completed.
 */
package com.belrebex.framework;

public interface ContinuationTarget
{
    void onSourceCompleted(BaseTask source);
}
