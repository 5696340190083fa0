/*
 * Shows or hides components of an open dialog found by id, setting matching views to VISIBLE or
 * GONE; nothing happens if no dialog has that id.
 */
package com.belrebex.framework;

import android.view.View;

import com.belrebex.framework.fragments.ActiveDialog;
import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

public final class SetComponentVisibility implements Runnable 
{
    public final int dialogId;
    public final int componentType;
    public final int componentIndex;
    public final boolean visible;

    public SetComponentVisibility(int dialogId, int componentType, int componentIndex, boolean visible)
    {
        this.dialogId = dialogId;
        this.componentType = componentType;
        this.componentIndex = componentIndex;
        this.visible = visible;
    }

    @Override
    public final void run() 
    {
        AlertDialogFragment d = (AlertDialogFragment)ActiveDialog.getDialogByID(this.dialogId);

        if(d != null)
        {
            int visibility = this.visible ? View.VISIBLE : View.GONE;					
            // compIndex counts every component, not only those of the wanted type, so
            // componentIndex is a position in the full list. With components button, text, button:
            // buttons at index 2 changes the third, index 1 changes nothing, and -1 changes both.
            // Components with a null view are skipped.
            int compIndex = -1;

            for(FeralCommonDialogInterface.Component c : d.components)
            {
                compIndex++;

                if(c.getType() == this.componentType)
                {
                    // Focus by particular index, or all of a type
                    if((this.componentIndex == -1 || compIndex == this.componentIndex) && c.getView() != null)
                    {
                        c.getView().setVisibility(visibility);
                    }
                }
            }
        }
    }
}
