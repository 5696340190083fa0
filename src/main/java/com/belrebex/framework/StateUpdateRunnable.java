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
    public final int buttonId;

    public StateUpdateRunnable(GameActivity activity, AlertDialogFragment fragment, boolean isVisible, int buttonId)
    {
        this.owner = activity;
        this.fragment = fragment;
        this.visible = isVisible;
        this.buttonId = buttonId;
    }

    @Override
    public final void run()
    {
        // Visible maps to event type 0 and hidden to 1. buttonId goes in the button slot, and
        // params is always null.
        int dialogState = visible ? 0 : 1;
        this.owner.handleFragmentEvent( fragment, dialogState, buttonId, null );
    }
}
