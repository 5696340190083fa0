/*
 * A Runnable that reports the stored dialog id to native code with the arguments 0, null and true.
 * It holds GameActivity.dialogLock so the report is serialised with other code that takes that
 * lock.
 */
package com.belrebex.framework;

import com.belrebex.nativeframework.FeralGameActivityInterface;

public final class CancelAction implements Runnable
{
    public final int dialogId;

    public CancelAction(int dialogId)
    {
        this.dialogId = dialogId;
    }

    @Override
    public final void run()
    {
        int id = this.dialogId;

        synchronized (GameActivity.dialogLock)
        {
            FeralGameActivityInterface.nativeDialogComplete(id, 0, null, true);
        }
    }
}
