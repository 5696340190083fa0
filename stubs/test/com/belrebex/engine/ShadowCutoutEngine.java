// Stand-in for the game engine's side of FeralDisplayCutoutWatcherInterface (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.FeralDisplayCutoutWatcherInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralDisplayCutoutWatcherInterface.class )
public class ShadowCutoutEngine
{
    @Implementation protected static void nativeSetCutouts( int count, float[] left, float[] top, float[] right, float[] bottom, int[] cornerRadii, int[] waterfall ) { Engine.record( "nativeSetCutouts", count, left, top, right, bottom, cornerRadii, waterfall ); }
}
