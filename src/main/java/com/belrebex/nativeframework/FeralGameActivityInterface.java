package com.belrebex.nativeframework;

import android.app.Activity;

/**
 * Native side of the game activity. The engine calls the activity's methods; the activity reports
 * back through these natives.
 */
public abstract class FeralGameActivityInterface extends Activity
{
    protected FeralGameActivityInterface( int unused )
    {
        super();
    }

    public static native void nativeAudiofocusChanges( boolean hasFocus );
    public static native void nativeDialogComplete( int dialogId, int buttonId, Object[] values, boolean cancelled );
    public static native void nativeDialogCompleteCustom( int dialogId, String result );
    public static native void nativeExternalAudioChanges( boolean sinkPresent, boolean sinkRouted, boolean sourcePresent );
    public static native void nativeGoogleDriveAccessRequestComplete();
    public static native void nativeNetworkConfigurationChanged( boolean connected );
    public static native void nativeOnFoldStateChange( boolean folded, boolean changed );
    public static native void nativeOnKeyboardConnected();
    public static native void nativeOnKeyboardDisconnected();
    public static native void nativeOnMouseConnected();
    public static native void nativeOnMouseDisconnected();
    public static native void nativeOverlayUpdated( boolean open );
    public static native void nativeStartupComplete( int result, boolean restart, boolean quit, int flags );
    public static native void nativeStartupState( long state, Object data );
    public static native void nativeSystemUiVisibilityChange( int visible );
    /** The text of the open text input: done is false while typing; a null text is a cancel. */
    public static native void nativeTextInputResult( String text, boolean done );
}
