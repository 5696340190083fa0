/*
 * Tests whether a BaseTask has completed, reading the volatile flag without taking the lock; any
 * other object fails the cast.
 */
package com.belrebex.framework;

import java.util.function.Predicate;

// Matches tasks that have completed
public final class CompletedPredicate implements Predicate {
    @Override
    public final boolean test(Object task) {
        return ((BaseTask)task).completed;
    }
}
