// Stand-in for Play Games v2's PlayersClient: the current player is the one PlayGames holds.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient
{
    public Task<Player> getCurrentPlayer()
    {
        Player player = PlayGames.player;
        return player != null ? Tasks.forResult( player ) : Tasks.forException( new ApiException( new Status( CommonStatusCodes.SIGN_IN_REQUIRED ) ) );
    }
}
