// Test hook of the Play Games stand-in: only a test's own call signs a player in.
package com.google.android.gms.games;

public final class PlayGamesStandIn
{
    /** The player the clients report as signed in; null signs out. */
    public static void setPlayer( Player signedIn )
    {
        PlayGames.player = signedIn;
    }
}
