/*
 * Two-step continuation that fetches the remote save lock file for CloudSaveSync and wakes a
 * thread waiting on the shared lock object. The constructors differ only in argument order:
 * (owner, lock, buffer) gives mode 0, which calls createFile for feral.lock in the root folder and
 * chains mode 1; (owner, buffer, lock) gives mode 1, which downloads the first listed item to a
 * local temporary file and hands over to FileReadContinuation. Each path that does not hand the
 * lock on calls notify on it, so the waiting thread is woken.
 */
package com.belrebex.framework;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import drive.DriveCallable;
import drive.DriveEntry;
import drive.DriveFile;
import drive.DriveItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class SaveLockContinuation implements Continuation
{
    public final int mode;
    public final CloudSaveSync owner;
    public final Object lock;
    public final StringBuilder buffer;

    public SaveLockContinuation( final CloudSaveSync syncOwner, final Object someLock, final StringBuilder aBuffer )
    {
        mode = 0;
        owner = syncOwner;
        lock = someLock;
        buffer = aBuffer;
    }

    public SaveLockContinuation( final CloudSaveSync syncOwner, final StringBuilder aBuffer, final Object someLock )
    {
        mode = 1;
        owner = syncOwner;
        buffer = aBuffer;
        lock = someLock;
    }

    @Override
    public final Object then( final Task previousTask )
    {
        switch ( mode )
        {
            case 0:
            {
                if ( previousTask.isSuccessful() )
                {
                    final DriveEntry rootFolder = owner.rootFolder;
                    if ( rootFolder != null )
                    {
                        return rootFolder.createFile( "feral.lock", "feral.lock", false, true )
                            .continueWithTask( new SaveLockContinuation( owner, buffer, lock ) );
                    }
                }

                // Reached when the previous step failed or no root folder is set; notify needs the
                // lock's monitor, hence the synchronized block.
                synchronized (lock)
                {
                    lock.notify();
                }

                return null;
            }
            default:
            {
                // Download the remote lock file into a temporary local file
                final List result = (List) previousTask.getResult();
                final boolean successful = previousTask.isSuccessful();
                Task fileTask = null;

                if ( successful && result != null && !result.isEmpty() )
                {
                    // Named from savePrefix, e.g. a prefix of slot1_ gives slot1_feral.lock.tmp in
                    // the app's external files folder.
                    final File file = new File( owner.activity.getExternalFilesDir( null ),
                            owner.savePrefix + "feral.lock.tmp" );
                    try
                    {
                        file.createNewFile();
                    }
                    catch ( IOException e )
                    {
                        e.printStackTrace();
                        // A failed create finishes the activity but does not stop the download
                        // attempt below.
                        owner.activity.finish();
                    }

                    final DriveItem item = (DriveItem) result.get( 0 );
                    try
                    {
                        final FileOutputStream stream = new FileOutputStream( file );
                        // The first listed item must be a DriveFile for this cast to succeed.
                        final DriveFile driveFile = (DriveFile) item;
                        // The local file, buffer and lock are passed on to FileReadContinuation
                        // for the next step.
                        fileTask = driveFile.service.submit( new DriveCallable( driveFile, stream, 0 ) )
                            .continueWithTask( new FileReadContinuation( owner, file, buffer, lock ) );
                    }
                    catch ( IOException e )
                    {
                        e.printStackTrace();
                        owner.activity.finish();
                        synchronized (lock)
                        {
                            lock.notify();
                        }
                    }
                }
                else
                {
                    synchronized (lock)
                    {
                        lock.notify();
                    }
                }

                // Null unless the download was started, so callers see the chained task only on
                // that path.
                return fileTask;
            }
        }
    }
}
