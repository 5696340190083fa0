/*
 * Behaves according to kind. Kinds 0 and 1 turn a List or ArrayList into a sequential stream, and
 * any other kind snapshots a StatsAccumulator. An input of another type fails the cast with
 * ClassCastException.
 */
package com.belrebex.framework;

import com.google.common.math.StatsAccumulator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class StreamFunction implements Function {
    public final int kind;

    public StreamFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
            return ((List) input).stream();

            case 1:
            return ((ArrayList) input).stream();

            default:
            return ((StatsAccumulator) input).snapshot();
        }
    }
}
