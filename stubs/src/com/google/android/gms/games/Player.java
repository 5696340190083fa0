// Stand-in for Play Games v2's Player.
package com.google.android.gms.games;

public interface Player
{
    String getPlayerId();

    String getDisplayName();
}
