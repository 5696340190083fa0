/*
 * Tracks one Play Games sign-in and the follow-up authorization request for a PlayGamesService.
 * signIn starts the sign-in client and chains its isAuthenticated result through AuthContinuation
 * modes 1 and 2, keeping the chain in signInTask; PlayGamesService.ensureSignedIn later extends
 * that chain with mode 0. requestAuthorization consumes an AuthorizationResult, completes the
 * shared authorizationSource task and reports the outcome to the activity handler and the native
 * side.
 */
package com.belrebex.framework;

import android.app.PendingIntent;
import android.content.IntentSender;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.apkvision.napo.Bridge;

public final class PlayGamesAuthState
{
    public AuthenticationResult authenticationResult;
    public Player player;
    public final PlayGamesService owner;
    public boolean signingIn;
    public boolean awaitingResolution;
    public AuthorizationResult authorizationResult;
    public TaskCompletionSource authorizationSource;
    public Task signInTask;

    public PlayGamesAuthState( final PlayGamesService aService )
    {
        owner = aService;

        Bridge.initializeGoogle( aService.activity );
    }

    public final void signIn()
    {
        // Guarded so a sign-in already running, or a player already known, does not start another
        // chain.
        if ( !signingIn && player == null )
        {
            authenticationResult = null;
            signingIn = true;
            final Task[] taskArray = new Task[ 1 ];
            final GamesSignInClient client = PlayGames.getGamesSignInClient( owner.activity );
            client.signIn();
            taskArray[ 0 ] = client.isAuthenticated()
                    .continueWithTask( new AuthContinuation( this, 1 ) )
                    .continueWithTask( new AuthContinuation( this, 2 ) );
            signInTask = Tasks.whenAll( taskArray );
        }
    }

    public final Task requestAuthorization( final AuthorizationResult aResult )
    {
        // The source persists across calls until a send failure clears it or ensureSignedIn resets
        // it, so repeated calls share one task.
        if ( authorizationSource == null )
        {
            authorizationSource = new TaskCompletionSource();
        }

        final Task task = authorizationSource.getTask();
        awaitingResolution = false;
        final PlayGamesService service = owner;

        // break handled skips the signed-out notification at the end of the block; only the
        // pending-resolution and granted paths take it.
        handled:
        {
            if ( aResult != null )
            {
                if ( aResult.hasResolution() )
                {
                    final PendingIntent pending = aResult.getPendingIntent();
                    if ( pending != null )
                    {
                        try
                        {
                            // Request code 1002 identifies the resolution result when it returns
                            // to the activity; awaitingResolution is set only if the launch did
                            // not throw.
                            service.activity.startIntentSenderForResult(pending.getIntentSender(), 1002, null, 0, 0, 0, null);
                            awaitingResolution = true;
                            break handled;
                        }
                        catch (IntentSender.SendIntentException ex)
                        {
                            ex.printStackTrace();
                            authorizationSource.trySetException(ex);
                            // Cleared so the next call builds a fresh source instead of reusing
                            // the failed task.
                            authorizationSource = null;
                        }
                    }
                }
                else
                {
                    // No resolution needed means access was granted: the result is stored, the
                    // task succeeds, and the handler gets the current player name, or null and
                    // false when no player is set.
                    this.authorizationResult = aResult;
                    authorizationSource.trySetResult( null );

                    if ( service.activityHandler != null )
                    {
                        final GameActivity handler = service.activityHandler;
                        String displayName;
                        if ( this.player != null )
                        {
                            displayName = this.player.getDisplayName();
                        }
                        else
                        {
                            displayName = null;
                        }
                        handler.onPlayerSignInChanged( displayName, this.player != null );
                    }
                    break handled;
                }
            }
            else
            {
                authorizationSource.trySetException(new Exception());
            }
            final GameActivity handler2 = service.activityHandler;
            if (handler2 != null)
            {
                handler2.onPlayerSignInChanged( null, false );
            }
        }

        // The native side is told the request finished on every path, but only while an activity
        // handler is attached.
        if (service.activityHandler != null)
        {
            FeralGameActivityInterface.nativeGoogleDriveAccessRequestComplete();
        }

        return task;
    }
}
