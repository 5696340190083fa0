// Stand-in for the game engine's side of cloud messaging (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.firebase.FeralCloudMessagingServiceInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements( FeralCloudMessagingServiceInterface.class )
public class ShadowMessagingEngine extends ShadowService
{
    @Implementation protected static void nativeTokenObtained( String token ) { Engine.record( "nativeTokenObtained", token ); }
}
