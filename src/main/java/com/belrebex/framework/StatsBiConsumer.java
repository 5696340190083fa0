/*
 * Performs one of three two-argument actions picked by kind, with arguments cast unchecked, so a
 * wrong type throws ClassCastException. Example for the default kind: an accumulator holding 1 and
 * 3, given the Integer 5, ends with count 3 and mean 3.
 */
package com.belrebex.framework;

import com.google.common.math.Stats;
import com.google.common.math.StatsAccumulator;

import java.util.function.BiConsumer;

// Two-argument callback: cancels a vibrator, merges two accumulators, or adds a number to an accumulator.
public final class StatsBiConsumer implements BiConsumer
{
    public final int kind; //Type of operation

    public StatsBiConsumer(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void accept(Object arg1, Object arg2)
    {
        switch (this.kind)
        {
            case 0:
            {
                Integer id = (Integer)arg1;
                VibratorWrapper state = (VibratorWrapper)arg2;
                state.cancelPending();
                break;
            }

            case 1:
            {
                StatsAccumulator acc = (StatsAccumulator)arg1;
                StatsAccumulator other = (StatsAccumulator)arg2;
                // addAll folds in the other accumulator's count, mean and variance sums, giving
                // the same statistics as adding its values one by one.
                acc.addAll(other);
                break;
            }

            default:
            {
                StatsAccumulator acc = (StatsAccumulator)arg1;
                Number other = (Number)arg2;
                acc.add(other.doubleValue());
                break;
            }
        }
    }
}
