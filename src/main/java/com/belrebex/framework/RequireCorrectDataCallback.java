package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.FragmentEventListener;

/**
 * The button of the notice that the game data is missing: it only closes the notice.
 */
public final class RequireCorrectDataCallback implements FragmentEventListener
{
    @Override
    public final boolean handleFragmentEvent(AlertDialogFragment dialog, int event, int button, Object[] values)
    {
        return false;
    }
}
