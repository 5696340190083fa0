// Stand-in for Play Asset Delivery's AssetPackManager: packs are the folders in the folder the system property belrebex.assetpacks.dir names.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AssetPackManager
{
    /** Play's error code for a pack the app does not have. */
    static final int PACK_UNAVAILABLE = -2;

    private final Handler mainHandler = new Handler( Looper.getMainLooper() );
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Map<String, File> installed = new HashMap<>();
    /** Packs with a fetch under way, and the number of that fetch. */
    private final Map<String, Integer> fetches = new HashMap<>();
    private int fetchCount;

    AssetPackManager()
    {
    }

    public synchronized void registerListener( AssetPackStateUpdateListener listener )
    {
        listeners.add( listener );
    }

    public synchronized AssetPackLocation getPackLocation( String packName )
    {
        return installed.containsKey( packName ) ? new AssetPackLocation() : null;
    }

    /** Null when the pack is not installed or has no such file. */
    public synchronized AssetLocation getAssetLocation( String packName, String assetPath )
    {
        File folder = installed.get( packName );
        File file = folder == null ? null : new File( folder, assetPath );
        return file != null && file.isFile() ? new AssetLocation( file.getPath(), 0L, file.length() ) : null;
    }

    /**
     * A pack that is there goes through pending, downloading and transferring to completed, and is
     * installed; any other fails.
     */
    public synchronized Task<AssetPackStates> fetch( List<String> packNames )
    {
        long totalBytes = 0L;
        for ( String name : packNames )
        {
            String dir = System.getProperty( "belrebex.assetpacks.dir" );
            File folder = dir == null ? null : new File( dir, name );
            int fetch = ++fetchCount;
            fetches.put( name, fetch );
            if ( folder == null || !folder.isDirectory() )
            {
                post( fetch, new AssetPackState( name, 5, PACK_UNAVAILABLE, 0L, 0L, 0 ), null );
                continue;
            }
            long size = 0L;
            for ( File file : folder.listFiles() )
            {
                size += file.isFile() ? file.length() : 0L;
            }
            totalBytes += size;
            post( fetch, new AssetPackState( name, 1, 0, 0L, size, 0 ), null );
            post( fetch, new AssetPackState( name, 2, 0, size / 2, size, 0 ), null );
            post( fetch, new AssetPackState( name, 3, 0, size, size, 50 ), null );
            post( fetch, new AssetPackState( name, 4, 0, size, size, 100 ), folder );
        }
        return Tasks.forResult( new AssetPackStates( totalBytes ) );
    }

    /** A pack whose fetch is under way stops and is reported canceled; others are left as they are. */
    public synchronized void cancel( List<String> packNames )
    {
        for ( String name : packNames )
        {
            if ( fetches.containsKey( name ) )
            {
                int fetch = ++fetchCount;
                fetches.put( name, fetch );
                post( fetch, new AssetPackState( name, 6, 0, 0L, 0L, 0 ), null );
            }
        }
    }

    /** Packs from the folder need no confirmation. */
    public Task<Integer> showConfirmationDialog( Activity activity )
    {
        return Tasks.forResult( Activity.RESULT_OK );
    }

    /** The state is delivered unless a later fetch or a cancel of the pack came first. */
    private void post( int fetch, AssetPackState state, File folder )
    {
        mainHandler.post( () -> {
            List<AssetPackStateUpdateListener> targets;
            synchronized ( this )
            {
                Integer current = fetches.get( state.name() );
                if ( current == null || current != fetch )
                {
                    return;
                }
                if ( state.status() >= 4 )
                {
                    fetches.remove( state.name() );
                }
                if ( folder != null )
                {
                    installed.put( state.name(), folder );
                }
                targets = new ArrayList<>( listeners );
            }
            for ( AssetPackStateUpdateListener listener : targets )
            {
                listener.onStateUpdate( state );
            }
        } );
    }
}
