/*
 * Gives the engine a DialogFragment that it can open, slide, query and send commands to through
 * the abstract methods. The only shared state is fullScreen: setFullScreen stores it, and onStart
 * reads it to stretch the dialog window to fill its parent.
 */
package com.belrebex.nativeframework.fragments;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;

/** Native side of the overlay menu: the engine opens, moves and commands it. */
public abstract class FeralOverlayInterface extends DialogFragment
{
    public boolean fullScreen;

    protected FeralOverlayInterface( int unused )
    {
    }

    public void setFullScreen( boolean fullScreen )
    {
        this.fullScreen = fullScreen;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // getDialog may return null, hence the guard. A fullScreen value set after onStart has no
        // effect until the next start.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if ( fullScreen && window != null )
        {
            window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        }
    }

    public abstract void animateOpen( boolean open );
    public abstract void animatePosition( float position );
    public abstract void animatePositionEnd( float position );
    public abstract boolean isOverlayOpened();
    public abstract Object sendCommand( int id, int data, Object callback );
    public abstract void showTab( int id );
}
