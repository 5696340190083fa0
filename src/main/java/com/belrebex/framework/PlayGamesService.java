/*
 * Exposes Play Games sign-in, Drive authorization and expansion data checks to the native Google
 * Play services layer for one GameActivity. Sign-in and authorization state live in a
 * PlayGamesAuthState created by the constructor; the overridden queries read its player and
 * authorization result. checkObbFiles looks for the game's .obb data and, when it is absent or
 * unreadable, asks the attached activityHandler to show a dialog on the UI thread.
 */
package com.belrebex.framework;

import android.content.Context;
import android.util.Log;

import com.belrebex.nativeframework.FeralGooglePlayServicesInterface;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.games.Player;

import java.io.File;
import java.io.IOException;

public final class PlayGamesService extends FeralGooglePlayServicesInterface
{
    public boolean obbAvailable;
    public GameActivity activityHandler;
    public final GameActivity activity;
    public BillingManager billingManager;
    public PlayGamesAuthState authState;

    public PlayGamesService( final GameActivity activityRef, final boolean initialSignIn )
    {
        super( 0 );
        activity = activityRef;
        authState = null;
        obbAvailable = false;
        authState = new PlayGamesAuthState( this );
    }


    @Override
    public final boolean isConnected()
    {
        // With no auth state the service counts as connected; otherwise a player must be known.
        return this.authState == null || this.authState.player != null;
    }

    @Override
    public final boolean hasDriveAccess()
    {
        if ( this.authState != null )
        {
            final AuthorizationResult authorizationResult = this.authState.authorizationResult;
            // Drive access means the granted scopes include the drive.file scope; a missing result
            // counts as no access.
            if ( authorizationResult != null && authorizationResult.getGrantedScopes().contains("https://www.googleapis.com/auth/drive.file"))
            {
                return true;
            }
        }
        return false;
    }

    public final boolean checkObbFiles()
    {
        boolean result = false;

        Context context = activity;

        try
        {
            // An .obb file bundled in the APK's asset root wins immediately and skips the OBB
            // folder check and any dialog.
            final String[] assets = context.getAssets().list( "" );
            for ( String asset : assets )
            {
                if ( asset.endsWith( ".obb" ) )
                {
                    return obbAvailable = true;
                }
            }
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        
        final File obbDir = context.getObbDir();
        File obbFile = null;
        if ( obbDir != null && obbDir.isDirectory() )
        {
            // The first name ObbFileFilter accepts is used; without one, the expected name is
            // built from version code and package, e.g. version 42 gives main.42.<package>.obb.
            String[] list = obbDir.list(new ObbFileFilter());
            if (list != null && list.length > 0)
            {
                obbFile = new File(obbDir, list[0]);
            }
            else
            {
                String versionCode;
                try
                {
                    final long int32Version = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).getLongVersionCode();

                    // Versions above Integer.MAX_VALUE are routed to the catch block, which, like
                    // any lookup failure, falls back to a fixed version code.
                    if ( int32Version > Integer.MAX_VALUE )
                    {
                        throw new Exception( "Unexpected version number exceeded int: " + int32Version );
                    }

                    versionCode = Integer.toString((int) int32Version);
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                    versionCode = Integer.toString( 0xF423F );
                }

                StringBuilder obbNameBuilder = new StringBuilder();
                obbNameBuilder.append( "main." );
                obbNameBuilder.append( versionCode );
                obbNameBuilder.append( '.' );
                obbNameBuilder.append( context.getPackageName() );
                obbNameBuilder.append( ".obb" );

                final File expectedFile = new File( obbDir, obbNameBuilder.toString() );
                if ( expectedFile.isFile() )
                {
                    obbFile = expectedFile;
                }
            }
        }
        else if ( obbDir != null )
        {
            obbDir.getPath();
        }

        // Missing file: logged as a failure and DialogRunnable mode 2 is shown; unreadable file or
        // folder: mode 1; both readable: true. obbAvailable is overwritten with the result either
        // way.
        if ( obbFile == null )
        {
            Log.wtf( "FeralJava", new AssertionError( "Core data file is missing!" ) );
            final GameActivity handler = this.activityHandler;
            if ( handler != null )
            {
                handler.runOnUiThread( new DialogRunnable( handler, 2, 0 ) );
            }
        }
        else if ( obbDir.canRead() && obbFile.canRead() )
        {
            result = true;
        }
        else
        {
            final GameActivity handler = this.activityHandler;
            if ( handler != null )
            {
                handler.runOnUiThread( new DialogRunnable( handler, 1, 0 ) );
            }
        }
        return this.obbAvailable = result;
    }

    public final boolean ensureSignedIn()
    {
        final PlayGamesAuthState authState = this.authState;
        if ( authState != null )
        {
            if ( authState.signInTask == null )
            {
                authState.signIn();
            }
            // Authorization is requested once per round: skipped while a resolution is pending or
            // a result is already held. Dropping the old source makes the next
            // requestAuthorization call create a new task.
            if ( !authState.awaitingResolution && authState.authorizationResult == null )
            {
                authState.awaitingResolution = true;
                authState.authorizationSource = null;
                authState.signInTask = authState.signInTask.continueWithTask( new AuthContinuation( authState, 0 ) );
            }

            // Returns true whenever auth state exists, whether or not sign-in or authorization has
            // finished.
            return true;
        }

        return false;
    }

    @Override
    public final String getAccountID()
    {
        if ( this.isConnected() )
        {
            final Player player = this.authState.player;
            if ( player != null )
            {
                return player.getPlayerId();
            }
        }
        return null;
    }

    @Override
    public final AuthorizationResult getAuthorizationData()
    {
        final PlayGamesAuthState authState = this.authState;
        if ( authState != null )
        {
            return authState.authorizationResult;
        }
        return null;
    }
}
