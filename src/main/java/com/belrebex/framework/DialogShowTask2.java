package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;

/**
 * Shows the host's single message dialog, or updates it in place if one is already open.
 */
public final class DialogShowTask2 implements Runnable 
{
    public final int dialogId;
    public final float delay;
    public final String title, message, label;
    public final String extra;
    public final GameActivity host;

    public final int buttonCommand;

    public DialogShowTask2(GameActivity host, int dialogId, float delay, String title, String message, String label, String extra, int buttonCommand)
    {
        this.host = host;
        this.dialogId = dialogId;
        this.delay = delay;
        this.title = title;
        this.message = message;
        this.label = label;
        this.extra = extra;
        this.buttonCommand = buttonCommand;
    }

    @Override
    public final void run() 
    {
        // A host has only one messageDialog. When it already exists, this task's dialogId is
        // ignored.
        if (this.host.messageDialog == null)
        {
            this.host.messageDialog = AlertDialogFragment.create(this.dialogId, this.host, this.host, this.delay, this.title, this.message, this.label, this.extra, this.buttonCommand);
        }
        else
        {
            // Update existing dialog.
            if (this.title != null)
            {
                // Null title or message leaves the current text unchanged.
                this.host.messageDialog.setTitle(this.title);
            }

            if (this.message != null)
            {
                this.host.messageDialog.setMessage(this.message);
            }

            if (this.buttonCommand != 0)
            {
                // 0 means keep the current command for button slot 2.
                this.host.messageDialog.setButtonCommand(2, this.buttonCommand);
            }

            // Label and delay are always applied, even when the label is null.
            this.host.messageDialog.updateContent(this.label, null, this.delay, 0);
        }
    }
}
