/*
 * Declares the single native through which the watcher reports cutouts.
 */
package com.belrebex.nativeframework;

/** Native side of the display cutout watcher. */
public abstract class FeralDisplayCutoutWatcherInterface
{
    protected FeralDisplayCutoutWatcherInterface( int unused )
    {
    }

    /**
     * Each edge comes as its own array, with count passed alongside.
     */
    public static native void nativeSetCutouts( int count, float[] left, float[] top, float[] right, float[] bottom,
                                                int[] cornerRadii, int[] waterfall );
}
