// Stand-in for Play Games v2's PlayGames entry point: nobody is signed in unless a test's own call hands in a player.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames
{
    static Player player;

    public static GamesSignInClient getGamesSignInClient( Activity activity )
    {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient( Activity activity )
    {
        return new PlayersClient();
    }
}
