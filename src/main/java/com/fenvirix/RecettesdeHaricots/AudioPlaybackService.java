/*
 * Lists the player states whose names appear as the state string in the player's broadcasts, such
 * as Paused.
 */
package com.fenvirix.RecettesdeHaricots;

public class AudioPlaybackService {

    /**
     * The states of the player, as its broadcasts name them.
     */
    public enum State {
        Stopped, Playing, Paused
    }

}
