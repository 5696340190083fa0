/*
 * Walks through the steps of a Play Games sign-in, one step per kind, each run as a task
 * continuation. All steps share state on the PlayGamesAuthState owner. Step 1 stores the
 * authentication result, and step 2 reads it, so step 1 has to run first. Step 3 stores the
 * current player and clears signingIn. Step 0 reads that player to choose between a Drive
 * file-scope request and requestAuthorization(null). The default kind hands an authorization
 * outcome to requestAuthorization.
 */
package com.belrebex.framework;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

// Steps of the Play Games sign-in and Drive authorization chain; kind selects the step
public final class AuthContinuation implements Continuation {
    /**
     * Shared sign-in state (authenticationResult, player, signingIn), plus the PlayGamesService
     * whose activity and handler the steps use.
     */
    public final PlayGamesAuthState owner;
    /**
     * 0 starts Drive authorization, 1 checks authentication, 2 fetches the player, 3 stores the
     * player, and any other value passes on an authorization result.
     */
    public final int kind;

    public AuthContinuation(PlayGamesAuthState owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object then(Task auth) {
        switch (kind) {
            case 0 -> {
                Task task;
                // With a player, the drive.file scope is requested and its task goes to a new
                // kind-4 step, which lands in the default branch. Without a player,
                // requestAuthorization is called with null.
                if (owner.player != null) {
                    AuthorizationRequest request = AuthorizationRequest.builder().setRequestedScopes(Collections.singletonList(new Scope("https://www.googleapis.com/auth/drive.file"))).build();
                    task = Identity.getAuthorizationClient(owner.owner.activity).authorize(request).continueWithTask(new AuthContinuation(owner, 4));
                } else {
                    task = owner.requestAuthorization(null);
                }

                return task;
            }
            case 1 -> {
                Object result = null;
                PlayGamesService service = owner.owner;
                // Only a successful and authenticated result is kept, because step 2 branches on
                // this field rather than on its own task.
                if (auth.isSuccessful() && ((AuthenticationResult)auth.getResult()).isAuthenticated()) {
                    owner.authenticationResult = (AuthenticationResult)auth.getResult();
                    GamesSignInClient signInClient = PlayGames.getGamesSignInClient(service.activity);
                    TokenCompleteListener onCompleteListener = new TokenCompleteListener(0);
                    // The kind-0 TokenCompleteListener only reads isSuccessful, so nothing here
                    // acts on the server access outcome.
                    result = signInClient.requestServerSideAccess("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", false).addOnCompleteListener(onCompleteListener);
                } else {
                    owner.authenticationResult = null;
                    Exception exception = auth.getException();
                    Task failedTask;
                    // A failure is passed on as the original exception when there is one, and
                    // otherwise as a canceled task.
                    if (exception != null) {
                        failedTask = Tasks.forException(exception);
                    } else {
                        failedTask = Tasks.forCanceled();
                    }

                    result = failedTask;
                }
                return result;
            }
            case 2 -> {
                Object result = null;
                String authCode = auth.isSuccessful() ? (String)auth.getResult() : null;
                PlayGamesService service = owner.owner;
                // A cleared authenticationResult means step 1 failed. Then no player is fetched,
                // and this branch finishes sign-in itself.
                if (owner.authenticationResult != null) {
                    PlayersClient playersClient = PlayGames.getPlayersClient(service.activity);
                    result = playersClient.getCurrentPlayer().continueWith(new AuthContinuation(owner, 3));
                } else {
                    if (service.activityHandler != null) {
                        // false reports that sign-in ended without an authenticated account.
                        service.activityHandler.onPlayerSignInChanged(null, false);
                    }

                    result = Tasks.forResult(null);
                    // signingIn must be cleared here because step 3, which normally clears it,
                    // will not run.
                    owner.signingIn = false;
                }
                return result;
            }
            case 3 -> {
                PlayGamesService service = owner.owner;
                if (auth.isSuccessful()) {
                    owner.player = (Player)auth.getResult();
                    owner.player.getPlayerId();
                } else {
                    // A failed fetch leaves player null, so a later step 0 calls
                    // requestAuthorization(null) instead of asking for Drive access.
                    owner.player = null;
                }

                if (service.activityHandler != null) {
                    String displayName = null;
                    if (owner.player != null) {
                        displayName = owner.player.getDisplayName();
                    }

                    // true is sent even when the player fetch failed, and the display name is then
                    // null.
                    service.activityHandler.onPlayerSignInChanged(displayName, true);
                }

                // A refresh is queued only after a guest run, once the host has an account ID.
                if (service.billingManager != null && service.billingManager.isGuest && service.billingManager.host.getAccountID() != null) {
                    service.billingManager.queueRefresh();
                }

                // This is the normal end of the chain, so later sign-in attempts are no longer
                // blocked by signingIn.
                owner.signingIn = false;
                return null;
            }
            default -> {
                // A failed authorization passes null instead of the result.
                return owner.requestAuthorization(auth.isSuccessful() ? (AuthorizationResult)auth.getResult() : null);
            }
        }
    }
}
