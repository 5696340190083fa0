// Stand-in for the game engine's side of FeralGoogleCredentialManagerInterface (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralGoogleCredentialManagerInterface.class )
public class ShadowCredentialsEngine
{
    @Implementation protected static void nativeCredentialsRequestCallback( boolean success, String user, String password ) { Engine.record( "nativeCredentialsRequestCallback", success, user, password ); }
    @Implementation protected static void nativeSignInWithGoogleCallback( boolean success, String token ) { Engine.record( "nativeSignInWithGoogleCallback", success, token ); }
}
