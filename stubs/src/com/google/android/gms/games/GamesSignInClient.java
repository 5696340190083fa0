// Stand-in for Play Games v2's GamesSignInClient: authenticated only while PlayGames holds a player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient
{
    public Task<AuthenticationResult> signIn()
    {
        return isAuthenticated();
    }

    public Task<AuthenticationResult> isAuthenticated()
    {
        return Tasks.forResult( new AuthenticationResult( PlayGames.player != null ) );
    }

    /** There is no game server here, so no server auth code is ever issued. */
    public Task<String> requestServerSideAccess( String serverClientId, boolean forceRefreshToken )
    {
        return Tasks.forException( new ApiException( new Status( CommonStatusCodes.SIGN_IN_REQUIRED ) ) );
    }
}
