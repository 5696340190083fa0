// Stand-in for Play Games v2's PlayGames entry point. No Play Games service runs here: nobody is signed
// in unless a test's own call hands in a player with setPlayer.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames
{
    static Player player;

    /** For tests: the player the clients report as signed in; null signs out. */
    public static void setPlayer( Player signedIn )
    {
        player = signedIn;
    }

    public static GamesSignInClient getGamesSignInClient( Activity activity )
    {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient( Activity activity )
    {
        return new PlayersClient();
    }
}
