/*
 * Lookup table from an ordinal to a log-level switch case: 1 gives 1, 2 gives 2, 0 gives 3, and
 * other entries stay 0.
 */
package app.discovery;

import enums.MajorType;

public abstract class InitDelegateSwitchMap {
    public static final int[] map = new int[MajorType.values(3).length];

    static {
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[0] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
