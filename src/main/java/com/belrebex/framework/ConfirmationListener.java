package com.belrebex.framework;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Result of the asset-pack confirmation dialog. Nothing is done with it: once the player accepts,
 * the download goes on and the pack's next state update reports it.
 */
public final class ConfirmationListener implements OnSuccessListener
{
    @Override
    public final void onSuccess(Object result)
    {
    }
}
