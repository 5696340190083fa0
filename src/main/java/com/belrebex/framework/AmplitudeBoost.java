/*
 * Adds a fixed amount to one array slot per index, capped at 255, so a stream can boost amplitudes
 * in place; 200 plus 80 stores 255.
 */
package com.belrebex.framework;

import java.util.function.IntConsumer;

public final class AmplitudeBoost implements IntConsumer
{
    public final int[] target;
    public final int amount;

    public AmplitudeBoost(int[] target, int amount)
    {
        this.target = target;
        this.amount = amount;
    }

    @Override
    public final void accept(int i)
    {
        this.target[i] = Math.min(this.target[i] + this.amount, 255);
    }
}
