// Stand-in for the game engine's side of FeralCommonDialogInterface (see Engine).
package com.belrebex.engine;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements( FeralCommonDialogInterface.class )
public class ShadowDialogEngine
{
    @Implementation protected static void nativeCheckboxesChanged( int dialogId, int callbackId, int index, boolean checked ) { Engine.record( "nativeCheckboxesChanged", dialogId, callbackId, index, checked ); }
}
