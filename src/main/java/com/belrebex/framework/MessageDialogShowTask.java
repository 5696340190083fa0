/*
 * Shows or updates the host activity's single message dialog. With no dialog yet, it creates one
 * from all the fields and stores it on the host, so later tasks update that same dialog. Otherwise
 * the title and message change only when non-null, and the button command only when non-zero.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;

public final class MessageDialogShowTask implements Runnable 
{
    public final int dialogId;
    public final float percent;
    public final String title, message, progressLabel;
    public final String buttonLabel;
    public final GameActivity host;

    public final int buttonCommand;

    public MessageDialogShowTask(GameActivity host, int dialogId, float percent, String title, String message, String progressLabel, String buttonLabel, int buttonCommand)
    {
        this.host = host;
        this.dialogId = dialogId;
        this.percent = percent;
        this.title = title;
        this.message = message;
        this.progressLabel = progressLabel;
        this.buttonLabel = buttonLabel;
        this.buttonCommand = buttonCommand;
    }

    @Override
    public final void run() 
    {
        // dialogId is used only when creating; an update applies to whatever dialog the host
        // holds, whatever its id.
        if (this.host.messageDialog == null)
        {
            this.host.messageDialog = AlertDialogFragment.create(this.dialogId, this.host, this.host, this.percent, this.title, this.message, this.progressLabel, this.buttonLabel, this.buttonCommand);
        }
        else
        {
            // Update existing dialog.
            if (this.title != null)
            {
                this.host.messageDialog.setTitle(this.title);
            }

            if (this.message != null)
            {
                this.host.messageDialog.setMessage(this.message);
            }

            if (this.buttonCommand != 0)
            {
                // A non-zero command is set on button 2; 0 leaves the existing command in place.
                this.host.messageDialog.setButtonCommand(2, this.buttonCommand);
            }

            // The progress label and percent are always applied, even when the label is null.
            this.host.messageDialog.updateContent(this.progressLabel, null, this.percent, 0);
        }
    }
}
