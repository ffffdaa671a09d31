/*
 * Lists the player states with lowercase wire strings and a table, filled once at class load, that
 * turns a string back into a constant.
 */
package tv.ixlelor.easelivesdk.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PlayerState {
    PLAYING("playing"),
    PAUSED("paused"),
    STOPPED("stopped"),
    SEEKING("seeking"),
    BUFFERING("buffering");

    private final String state;

    PlayerState(final String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return state;
    }

    private static final Map<String, PlayerState> stateNameToEnumMap = new HashMap<>();

    static {
        for (PlayerState direction : EnumSet.allOf(PlayerState.class)) {
            PlayerState.stateNameToEnumMap.put(direction.state, direction);
        }
    }

    /**
     * Exact match only; an unknown or differently cased name returns null, so callers must handle
     * a missing state.
     */
    public static PlayerState forStateName(String state) {
        return PlayerState.stateNameToEnumMap.get(state);
    }
}
