// Stand-in for the game engine's side of FeralCloudDriveInterface (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.FeralCloudDriveInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralCloudDriveInterface.class )
public class ShadowCloudDriveEngine
{
    @Implementation protected static void nativeSetCloudFileCount( int count ) { Engine.record( "nativeSetCloudFileCount", count ); }
    @Implementation protected static void nativeSyncCompleteCallback( boolean success ) { Engine.record( "nativeSyncCompleteCallback", success ); }
}
