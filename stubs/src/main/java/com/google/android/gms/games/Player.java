/*
 * Stand-in for a Play Games player (see PlayersClient).
 */
package com.google.android.gms.games;

/**
 * Play Games' Player is an interface, not a class.
 */
public class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
