// Stand-in for the game engine's side of FeralThermalStateHandlerInterface (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.FeralThermalStateHandlerInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralThermalStateHandlerInterface.class )
public class ShadowThermalEngine
{
    @Implementation protected static void nativeThermalStatusChanged( int status ) { Engine.record( "nativeThermalStatusChanged", status ); }
}
