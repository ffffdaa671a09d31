/*
 * Builds a table from each Lifecycle.Event ordinal to a switch case number: ON_STOP gives 1,
 * ON_START gives 2, and every other event gives 0.
 */
package app.player2;

import androidx.lifecycle.Lifecycle;

// Maps lifecycle events to the case numbers used by switch statements.
public abstract class LifecycleSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] switchMap = new int[Lifecycle.Event.values().length];
        // Each entry sits in its own try, so a constant missing at runtime only leaves its own
        // slot at 0.
        try {
            switchMap[Lifecycle.Event.ON_STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Lifecycle.Event.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = switchMap;
    }
}
