/*
 * Names the four directions with lowercase wire strings and maps a string back to a constant
 * through a table filled once at class load.
 */
package tv.ixlelor.easelivesdk.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Direction {
    LEFT("left"),
    RIGHT("right"),
    UP("up"),
    DOWN("down");

    private final String direction;

    Direction(final String direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        return direction;
    }

    private static final Map<String, Direction> directionNameToEnumMap = new HashMap<>();

    static {
        for (Direction direction : EnumSet.allOf(Direction.class)) {
            Direction.directionNameToEnumMap.put(direction.direction, direction);
        }
    }

    /**
     * Case-sensitive; "Left", an unknown string or null returns null.
     */
    public static Direction forDirectionName(String direction) {
        return Direction.directionNameToEnumMap.get(direction);
    }
}
