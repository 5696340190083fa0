package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;

/**
 * Forwards a dialog state change to the activity as a fragment event.
 */
public final class StateUpdateRunnable implements Runnable
{
    public final GameActivity owner;
    public final AlertDialogFragment fragment;
    public final boolean visible;
    public final int requestCode;

    public StateUpdateRunnable(GameActivity activity, AlertDialogFragment fragment, boolean isVisible, int requestCode)
    {
        this.owner = activity;
        this.fragment = fragment;
        this.visible = isVisible;
        this.requestCode = requestCode;
    }

    @Override
    public final void run()
    {
        // Visible maps to event type 0 and hidden to 1. requestCode goes in the button slot, and
        // params is always null.
        int dialogState = visible ? 0 : 1;
        this.owner.handleFragmentEvent( fragment, dialogState, requestCode, null );
    }
}
