// Stand-in for the game engine's side of the activity: records its natives (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.FeralGameActivityInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements( FeralGameActivityInterface.class )
public class ShadowGameActivityEngine extends ShadowActivity
{
    @Implementation protected static void nativeAudiofocusChanges( boolean hasFocus ) { Engine.record( "nativeAudiofocusChanges", hasFocus ); }
    @Implementation protected static void nativeDialogComplete( int dialogId, int buttonId, Object[] values, boolean cancelled ) { Engine.record( "nativeDialogComplete", dialogId, buttonId, values, cancelled ); }
    @Implementation protected static void nativeDialogCompleteCustom( int dialogId, String result ) { Engine.record( "nativeDialogCompleteCustom", dialogId, result ); }
    @Implementation protected static void nativeExternalAudioChanges( boolean sinkPresent, boolean sinkRouted, boolean sourcePresent ) { Engine.record( "nativeExternalAudioChanges", sinkPresent, sinkRouted, sourcePresent ); }
    @Implementation protected static void nativeGoogleDriveAccessRequestComplete() { Engine.record( "nativeGoogleDriveAccessRequestComplete" ); }
    @Implementation protected static void nativeNetworkConfigurationChanged( boolean connected ) { Engine.record( "nativeNetworkConfigurationChanged", connected ); }
    @Implementation protected static void nativeOnFoldStateChange( boolean folded, boolean changed ) { Engine.record( "nativeOnFoldStateChange", folded, changed ); }
    @Implementation protected static void nativeOnKeyboardConnected() { Engine.record( "nativeOnKeyboardConnected" ); }
    @Implementation protected static void nativeOnKeyboardDisconnected() { Engine.record( "nativeOnKeyboardDisconnected" ); }
    @Implementation protected static void nativeOnMouseConnected() { Engine.record( "nativeOnMouseConnected" ); }
    @Implementation protected static void nativeOnMouseDisconnected() { Engine.record( "nativeOnMouseDisconnected" ); }
    @Implementation protected static void nativeOverlayUpdated( boolean open ) { Engine.record( "nativeOverlayUpdated", open ); }
    @Implementation protected static void nativeStartupComplete( int result, boolean restart, boolean quit, int flags ) { Engine.record( "nativeStartupComplete", result, restart, quit, flags ); }
    @Implementation protected static void nativeStartupState( long state, Object data ) { Engine.record( "nativeStartupState", state, data ); }
    @Implementation protected static void nativeSystemUiVisibilityChange( int visible ) { Engine.record( "nativeSystemUiVisibilityChange", visible ); }
    @Implementation protected static void nativeTextInputResult( String text, boolean done ) { Engine.record( "nativeTextInputResult", text, done ); }
}
