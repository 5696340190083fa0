/*
 * Drives cloud backup work in steps over a DriveStorage and reports to the owner activity when a
 * round ends. The constructor starts with empty queues and makes a "feral_backup" folder under the
 * app files dir. startPendingWork first resolves a DriveFolder named after the package, then on
 * later calls joins queued tasks with whenAll, with completion listeners attached. onStepComplete
 * clears busy, runs processQueue after step 1, and starts new work only until the drive has once
 * been found ready. It tells the owner sync is complete whenever it started nothing. Dialog
 * choices go to the storage executor.
 */
package com.belrebex.framework;

import com.belrebex.framework.fragments.AlertDialogFragment;
import com.belrebex.framework.fragments.DialogCallback;
import drive.DriveFolder;
import drive.DriveStorage;
import app.dispatch.ActionRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// Coordinates cloud backup work for the activity.
public final class CloudBackupController implements DialogCallback
{
    /**
     * The dialog selection is handed to an ActionRunnable, which runs on the storage executor. The
     * dialog event itself is always reported as not consumed.
     */
    @Override
    public final boolean handleFragmentEvent(AlertDialogFragment fragment, int event, int selection, Object[] args)
    {
        // This is the framework's own ActionRunnable, not the imported app.dispatch.ActionRunnable
        // that processQueue posts.
        com.belrebex.framework.ActionRunnable task = new com.belrebex.framework.ActionRunnable(selection, 0, this);
        new androidx.core.graphics.TaskRunner(this.storage.executor).execute(task);
        return false;
    }

    public final GameActivity activity;
    public final GameActivity owner;
    public final ArrayList pendingBackups;
    public final ArrayList pendingRestores;
    public final ArrayList pendingDeletes;
    public final HashMap pendingSaves;
    public final String packageName;
    public final DriveStorage storage;
    /**
     * While null, startPendingWork resolves the package-named folder instead of looking at the
     * queues.
     */
    public DriveFolder currentFolder;
    public boolean busy;
    /**
     * Set in onStepComplete once ensureDrive first succeeds. After that, onStepComplete no longer
     * starts work itself, and after step 1 processQueue is given true.
     */
    public boolean checked;
    /**
     * Volatile so a flag set on another thread is seen here; once set, processQueue returns
     * without touching the queues.
     */
    public volatile boolean destroyed;

    public static final Object lock = new Object();

    public CloudBackupController(GameActivity activity, GameActivity owner)
    {
        this.activity = activity;
        this.owner = owner;
        int initialCapacity = 2;
        this.pendingBackups = new ArrayList(initialCapacity);
        this.pendingRestores = new ArrayList(initialCapacity);
        this.pendingDeletes = new ArrayList(initialCapacity);
        this.pendingSaves = new HashMap(initialCapacity);
        this.packageName = activity.getPackageName();
        this.currentFolder = null;
        this.storage = new DriveStorage(activity, false);
        this.busy = false;

        // mkdirs leaves an existing folder as it is, so repeated construction is harmless.
        File backupDir = new File(activity.getFilesDir(), "feral_backup");
        backupDir.mkdirs();
    }

    /**
     * Returns true when an asynchronous chain was started and false when the drive is not ready.
     */
    public final boolean startPendingWork()
    {
        DriveStorage driveStorage = this.storage;
        boolean driveReady = driveStorage.ensureDrive();
        if (driveReady)
        {
            boolean didStart;

            if (this.currentFolder == null)
            {
                DriveFolder folder = new DriveFolder(driveStorage, null, this.packageName);
                // The DispatchAction with mode 2 receives the folder as the resolve step's
                // continuation, and the mode-0 TaskCompleteListener is attached to the end of the
                // chain.
                folder.ensureFolderForPath().continueWith(new DispatchAction(2, this, folder)).addOnCompleteListener(new TaskCompleteListener(this, 0));
                didStart = true;
            }
            else
            {
                ArrayList<Object> ongoingTasks = new ArrayList();
                HashMap<String, Object> savesMap = this.pendingSaves;
                Iterator it = savesMap.values().iterator();
                if (it.hasNext())
                {
                    it.next().getClass();
                    throw new ClassCastException();
                }

                // whenAll waits for every collected task before the mode-1 listener runs.
                if (!ongoingTasks.isEmpty())
                {
                    driveStorage.whenAll(ongoingTasks).addOnCompleteListener(new TaskCompleteListener(this, 1));
                    didStart = true;
                }
                else
                {
                    ArrayList<Object> updatedRestores = new ArrayList();
                    ArrayList<Object> newPendingMoves = new ArrayList();

                    Iterator restoreIt = this.pendingRestores.iterator();
                    if (restoreIt.hasNext())
                    {
                        restoreIt.next().getClass();
                        throw new ClassCastException();
                    }
                    Iterator saveIt = savesMap.values().iterator();
                    if (saveIt.hasNext())
                    {
                        saveIt.next().getClass();
                        throw new ClassCastException();
                    }

                    // The DispatchAction with mode 1 runs after the restore tasks are joined and
                    // receives the list of new moves.
                    driveStorage.whenAll(updatedRestores).continueWith(new DispatchAction(1, this, newPendingMoves));
                    didStart = true;
                }
            }
            return didStart;
        }
        return false;
    }

    /**
     * Step 1 processes the queues first; any other step goes straight to the readiness check.
     */
    public final void onStepComplete(int step)
    {
        boolean startedWork = false;
        this.busy = false;
        if (step == 1)
        {
            processQueue(this.checked);
        }

        if (!this.checked)
        {
            boolean driveReady = this.storage.ensureDrive();
            if (driveReady)
            {
                this.checked = true;
                startedWork = this.startPendingWork();
            }
        }
        // Reached with nothing started when the drive is not ready, when checked was already true,
        // or when startPendingWork returned false.
        if (!startedWork)
        {
            this.owner.onCloudSyncComplete();
        }
    }

    public final void processQueue(boolean gdriveAvailable)
    {
        if (this.destroyed)
        {
            return;
        }

        this.busy = false;
        if (this.pendingRestores.size() > 0)
        {
            if (!gdriveAvailable)
            {
                this.pendingRestores.get(0).getClass();
                throw new ClassCastException();
            }
            if (this.pendingRestores.get(0) == null)
            {
                this.activity.getFilesDir();
                throw null;
            }
            throw new ClassCastException();
        }

        if (this.busy)
        {
            // With the drive available, an ActionRunnable with mode 8 is posted to the activity.
            // Otherwise onStepComplete(2) runs directly, which reports completion unless
            // startPendingWork begins something.
            if (gdriveAvailable)
            {
                this.activity.postTask(true, new ActionRunnable(this, 8));
            }
            else
            {
                this.onStepComplete(2);
            }
        }
    }
}
